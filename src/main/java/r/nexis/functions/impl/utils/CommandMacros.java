package r.nexis.functions.impl.utils;

import r.eventbus.EventHandler;
import r.nexis.events.client.EventKey;
import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.BindSetting;
import r.nexis.functions.api.settings.impl.StringSetting;

@FunctionAdd(name = "CommandMacros", alias = "Command Macros", category = Category.Utilities, description = "Отправляет указанную команду по бинду")
public class CommandMacros extends Function {

    private final BindSetting macroBind = new BindSetting("Бинд команды", -1);
    private final StringSetting macroCommand = new StringSetting("Команда", "/help");

    public CommandMacros() {
        addSettings(macroBind, macroCommand);
    }

    @EventHandler
    public void onKey(EventKey e) {
        if (nullCheck() || e.getAction() != 1) return;
        int bind = macroBind.get();
        // -1 means no key is bound.
        if (bind == -1 || e.getKey() != bind) return;

        String raw = macroCommand.get();
        if (raw == null) return;
        raw = raw.trim();
        if (raw.isEmpty()) {
            sendMessage("Укажите команду в настройке \"Команда\"");
            return;
        }

        // Убираем ведущий слэш, если пользователь его добавил
        if (raw.startsWith("/")) {
            raw = raw.substring(1);
        }
        // A lone "/" is empty after stripping. Only one slash is removed, so "//x" sends "/x".
        if (raw.isEmpty()) {
            sendMessage("Команда не может состоять только из '/' ");
            return;
        }

        // Отправляем как команду, без слэша
        if (mc.field_1724.field_3944 != null) {
            // When the network handler is null the command is dropped without a message.
            mc.field_1724.field_3944.method_45730(raw);
        }
    }
}
