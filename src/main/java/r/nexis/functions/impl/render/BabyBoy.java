/*
 * Registers a Render-category toggle with a self-only checkbox and a scale slider. Both are public
 * static fields, so other code can read them without holding the instance. Enabling and disabling
 * the module change no state here; each only sends a chat message after the base class's own
 * handling.
 */
package r.nexis.functions.impl.render;

import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.CheckBoxSetting;
import r.nexis.functions.api.settings.impl.SliderSetting;

@FunctionAdd(name = "BabyBoy", alias = "Baby Boy", category = Category.Render, description = "Меняет размер игрока")
public class BabyBoy extends Function {

    public final static CheckBoxSetting onlySelf =
            new CheckBoxSetting("Только себя", true);

    public final static SliderSetting scale =
            new SliderSetting("Масштаб", 0.6f, 0.3f, 2.0f, 0.05f);

    public BabyBoy() {
        addSettings(onlySelf, scale);
    }

    @Override
    public void onEnable() {
        super.onEnable();
        sendMessage("Мальчик ты потерялся?");
    }

    @Override
    public void onDisable() {
        super.onDisable();
        sendMessage("Вырос?");
    }
}
