package r.nexis.functions.impl.utils;

import net.minecraft.class_1799;
import net.minecraft.class_2561;

import r.eventbus.EventHandler;
import r.nexis.events.client.EventKey;
import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.BindSetting;

@FunctionAdd(name = "AutoSearch", alias = "AutoSearch", category = Category.Utilities, description = "Помощник по аукциону для сервера FunTime")
public class AuctionHelper extends Function {

    private final BindSetting searchKey = new BindSetting("Кнопка поиска", -1);

    public AuctionHelper() {
        addSettings(searchKey);
    }

    @EventHandler
    public void onKey(EventKey e) {
        // Reacts only to action 1, and only while both a player and a world are present.
        if (mc.field_1724 == null || mc.field_1687 == null || e.getAction() != 1) return;

        if (e.getKey() == searchKey.get()) {
            handleSearch();
        }
    }

    private void handleSearch() {
        if (mc.field_1724 == null) return;

        // Reads the inventory stack at the index held in field_7545.
        class_1799 handItem = mc.field_1724.method_31548().method_5438(mc.field_1724.method_31548().field_7545);
        if (handItem.method_7960()) {
            sendMessage("В руке нет предмета!");
            return;
        }

        // Получаем оригинальное название предмета (без кастомизаций)
        String originalName = getOriginalItemName(handItem);
        if (originalName == null || originalName.isEmpty()) {
            sendMessage("Не удалось определить название предмета!");
            return;
        }

        // Формируем команду для поиска
        String command = String.format("ah search %s", originalName);
        
        // Отправляем команду
        if (mc.field_1724.field_3944 != null) {
            // The name is inserted as is, so a name with several words reaches the server as
            // several arguments.
            mc.field_1724.field_3944.method_45730(command);
            sendMessage("Поиск предмета: " + originalName);
        }
    }

    private String getOriginalItemName(class_1799 itemStack) {
        if (itemStack.method_7960()) return null;

        // Для предметов с кастомными названиями (с цветными кодами FunTime) 
        // получаем оригинальное название предмета без изменений
        class_2561 defaultName = itemStack.method_7909().method_63680();
        // getString() flattens the text, so no formatting codes reach the command.
        String originalName = defaultName.getString();
        
        // Убираем лишние пробелы, но сохраняем все остальное без изменений
        return originalName.trim();
    }
}
