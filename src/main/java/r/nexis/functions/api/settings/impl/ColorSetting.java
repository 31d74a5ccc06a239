/*
 * Stores the colour as an ARGB int and mirrors it into hue, saturation, value and alpha floats;
 * set converts the int to the floats, and updateColor converts them back.
 */
package r.nexis.functions.api.settings.impl;

import java.awt.Color;
import java.util.function.Supplier;

import lombok.Getter;
import lombok.Setter;

import r.nexis.functions.api.settings.api.Setting;

/**
 * An ARGB colour, also kept as hue, saturation, value and alpha for the picker; updateColor rebuilds
 * the colour from those.
 */
@Getter
@Setter
public class ColorSetting extends Setting<Integer> {
    private float hue, saturation, value, alpha;

    public ColorSetting(String name, int argb) {
        super(name, argb);
        setInt(argb);
    }

    public int getInt() {
        return super.value;
    }

    public void setInt(int argb) {
        set(argb);
    }

    @Override
    public void set(Integer argb) {
        super.set(argb);
        // RGBtoHSB sees only the RGB bytes; for example, 0xB2FF0000 gives hue 0, saturation 1 and
        // value 1.
        float[] hsb = Color.RGBtoHSB((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, null);
        hue = hsb[0];
        saturation = hsb[1];
        value = hsb[2];
        // The unsigned shift keeps the top byte positive, so 0xB2 becomes 178/255, about 0.698.
        alpha = ((argb >>> 24) & 0xFF) / 255f;
    }

    public void updateColor() {
        int rgb = Color.HSBtoRGB(hue, saturation, value) & 0xFFFFFF;
        // Assigns the field directly, skipping set, so the floats are not recomputed; an alpha of
        // 0.698 rounds back to 178.
        super.value = Math.round(alpha * 255f) << 24 | rgb;
    }

    public Color getColor() {
        return new Color(getInt(), true);
    }

    @Override
    public ColorSetting setVisible(Supplier<Boolean> visible) {
        super.setVisible(visible);
        return this;
    }
}
