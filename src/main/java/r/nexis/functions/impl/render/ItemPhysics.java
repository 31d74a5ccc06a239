/*
 * Holds three sliders for rotation speed, ground height and item scale, and exposes their floats
 * through getters; the constructor stores the module in the static instance so that code without a
 * module reference can read them.
 */
package r.nexis.functions.impl.render;

import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.SliderSetting;

/**
 * Dropped items tumble in the air and lie flat on the ground (drawn by ItemEntityRendererMixin).
 */
@FunctionAdd(name = "ItemPhysics", alias = "Item Physics", description = "Физика выброшенных предметов", category = Category.Render)
public class ItemPhysics extends Function {
    /**
     * Holds the most recently constructed module and stays null until FunctionManager.init builds
     * it.
     */
    public static ItemPhysics instance;
    /**
     * Defaults to 1.0 within 0.1 to 5.0 in steps of 0.1; the other sliders use the same argument
     * order.
     */
    private final SliderSetting rotationSpeed = new SliderSetting("Скорость вращения", 1.0f, 0.1f, 5.0f, 0.1f);
    private final SliderSetting groundHeight = new SliderSetting("Высота на земле", 0.05f, 0.0f, 0.5f, 0.01f);
    private final SliderSetting itemScale = new SliderSetting("Размер", 1.0f, 0.5f, 2.0f, 0.05f);

    public ItemPhysics() {
        instance = this;
        addSettings(rotationSpeed, groundHeight, itemScale);
    }

    public float getRotationSpeed() {
        return rotationSpeed.getFloat();
    }

    public float getGroundHeight() {
        return groundHeight.getFloat();
    }

    public float getItemScale() {
        return itemScale.getFloat();
    }
}
