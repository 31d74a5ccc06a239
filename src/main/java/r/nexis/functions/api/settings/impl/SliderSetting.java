/*
 * Float setting whose minimum, maximum and step are public final fields for the slider; getFloat
 * unboxes the stored value, and setVisible keeps the subtype for chaining.
 */
package r.nexis.functions.api.settings.impl;

import java.util.function.Supplier;

import r.nexis.functions.api.settings.api.Setting;

public class SliderSetting extends Setting<Float> {
    public final float min, max, increment;

    public SliderSetting(String name, float value, float min, float max, float increment) {
        super(name, value);
        this.min = min;
        this.max = max;
        this.increment = increment;
    }

    public float getFloat() {
        return value;
    }

    @Override
    public SliderSetting setVisible(Supplier<Boolean> visible) {
        super.setVisible(visible);
        return this;
    }
}
