/*
 * Exposes three settings through getters for other code: a tint colour int that defaults to
 * 0xB2FF0000 (alpha 178, pure red), and whether the tint applies to skin and to armour.
 */
package r.nexis.functions.impl.render;

import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.CheckBoxSetting;
import r.nexis.functions.api.settings.impl.ColorSetting;

/**
 * The tint of a hurt entity, for its skin and/or its armour (read by the overlay and feature mixins).
 */
@FunctionAdd(name = "HitColor", alias = "Hit Color", description = "Меняет цвет подсветки при ударе", category = Category.Render)
public class HitColor extends Function {
    private final ColorSetting color = new ColorSetting("Цвет", 0xB2FF0000);
    private final CheckBoxSetting skin = new CheckBoxSetting("Скин", true);
    private final CheckBoxSetting armor = new CheckBoxSetting("Броня", true);

    /**
     * Registers the three settings in this order, which is the order they appear in the settings
     * list.
     */
    public HitColor() {
        addSettings(color, skin, armor);
    }

    /**
     * Returns the raw ARGB int held by the ColorSetting, alpha included.
     */
    public int getHitColor() {
        return color.getInt();
    }

    public boolean affectsSkin() {
        return skin.get();
    }

    public boolean affectsArmor() {
        return armor.get();
    }
}
