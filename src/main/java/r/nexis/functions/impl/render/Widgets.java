/*
 * Keeps this module's checkbox list of HUD elements and the Interface module's same-named element
 * flags in step in both directions, and pushes the gif settings one way into Interface. A sync
 * runs on construction, on enable and on every fast update tick. The lastSyncedValues map records
 * the last agreed value per element and decides which side changed since the previous pass.
 */
package r.nexis.functions.impl.render;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import r.eventbus.EventHandler;
import r.nexis.events.client.EventUpdate;
import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.CheckBoxSetting;
import r.nexis.functions.api.settings.impl.ModeListSetting;
import r.nexis.functions.api.settings.impl.SliderSetting;
import r.nexis.functions.api.settings.impl.StringSetting;

@FunctionAdd(
        name = "Widgets",
        alias = "Widgets",
        category = Category.Render,
        description = "Настройка виджетов интерфейса"
)
public class Widgets extends Function {
    public final ModeListSetting elements = new ModeListSetting("Элементы",
            new CheckBoxSetting("DynamicIsland", true),
            new CheckBoxSetting("Аррай лист", true),
            new CheckBoxSetting("Таргетхуд", true),
            new CheckBoxSetting("Бинды", true),
            new CheckBoxSetting("Эффекты", false),
            new CheckBoxSetting("Броня", true),
            new CheckBoxSetting("FT Helper", true),
            new CheckBoxSetting("Item Bind", true),
            new CheckBoxSetting("CooldownHud", false),
            new CheckBoxSetting("Инвентарь", false),
            new CheckBoxSetting("Гиф", false),
            new CheckBoxSetting("Нотификации", true),
            new CheckBoxSetting("Кастом хотбар", false),
            new CheckBoxSetting("Подсветка расходников", true)
    );

    public final StringSetting gifFile = new StringSetting("Файл гиф", "default.gif");
    public final SliderSetting gifMaxWidth = new SliderSetting("Макс. ширина гиф", 200.0f, 50.0f, 500.0f, 10.0f);
    public final SliderSetting gifMaxHeight = new SliderSetting("Макс. высота гиф", 200.0f, 50.0f, 500.0f, 10.0f);


    public Widgets() {

        // The visibility suppliers are re-evaluated on demand, so the three gif settings appear
        // only while the "Гиф" box is ticked.
        gifFile.setVisible(() -> elements.isSelected("Гиф"));
        gifMaxWidth.setVisible(() -> elements.isSelected("Гиф"));
        gifMaxHeight.setVisible(() -> elements.isSelected("Гиф"));

        addSettings(elements, gifFile, gifMaxWidth, gifMaxHeight);
        // Runs before the module is ever enabled, so Interface starts from this module's checkbox
        // defaults.
        syncToLegacyManager();
    }

    @Override
    public void onEnable() {
        super.onEnable();
        syncToLegacyManager();
    }

    @EventHandler
    public void onUpdate(EventUpdate.Fast event) {
        if (nullCheck()) return;
        syncToLegacyManager();
    }

    /**
     * Field initializers run before the constructor body, so this map already exists when the
     * constructor calls the sync even though it is declared later.
     */
    private final Map<String, Boolean> lastSyncedValues = new HashMap<>();

    public void syncToLegacyManager() {
        for (CheckBoxSetting setting : elements.get()) {
            String name = setting.getName();
            boolean widgetVal = setting.get();
            boolean chatVal = Interface.elements.getByName(name).get();
            Boolean lastVal = lastSyncedValues.get(name);


            // First sight of an element: this module's value wins and becomes the baseline.
            if (lastVal == null) {
                Interface.elements.getByName(name).setBoolean(widgetVal);
                lastSyncedValues.put(name, widgetVal);
                continue;
            }

            // If both sides changed, this module's checkbox is checked first and wins. Example:
            // baseline true, checkbox true, Interface false, so the checkbox is set to false.
            if (widgetVal != lastVal) {

                Interface.elements.getByName(name).setBoolean(widgetVal);
                lastSyncedValues.put(name, widgetVal);
            } else if (chatVal != lastVal) {

                setting.set(chatVal);
                lastSyncedValues.put(name, chatVal);
            }
        }


        // CooldownHud is mirrored onto "Cooldown 2". Any Throwable from the lookup is swallowed,
        // so the gif lines below still run.
        try {
            boolean newVal = Interface.elements.getByName("CooldownHud").getBoolean();
            Interface.elements.getByName("Cooldown 2").setBoolean(newVal);
        } catch (Throwable ignored) {}


        // Gif values go only from here to Interface and overwrite its values on every sync.
        Interface.elements.getByName("Гиф").getByName("file").setString(gifFile.get());
        Interface.elements.getByName("Гиф").getByName("maxWidth").setFloat(gifMaxWidth.get());
        Interface.elements.getByName("Гиф").getByName("maxHeight").setFloat(gifMaxHeight.get());
    }
}
