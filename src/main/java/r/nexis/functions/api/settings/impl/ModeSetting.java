/*
 * A string choice whose allowed options sit in strings; is compares the current value exactly and
 * case-sensitively.
 */
package r.nexis.functions.api.settings.impl;

import java.util.function.Supplier;

import r.nexis.functions.api.settings.api.Setting;

public class ModeSetting extends Setting<String> {
    public final String[] strings;

    public ModeSetting(String name, String value, String... strings) {
        super(name, value);
        this.strings = strings;
    }

    /**
     * Throws NullPointerException if the value is null, since equals is called on it.
     */
    public boolean is(String mode) {
        return value.equals(mode);
    }

    @Override
    public ModeSetting setVisible(Supplier<Boolean> visible) {
        super.setVisible(visible);
        return this;
    }
}
