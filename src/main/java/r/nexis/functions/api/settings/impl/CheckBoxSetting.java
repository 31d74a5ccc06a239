/*
 * Boolean setting whose setVisible override returns the CheckBoxSetting type, so a chained new
 * CheckBoxSetting(...).setVisible(...) still yields a checkbox.
 */
package r.nexis.functions.api.settings.impl;

import java.util.function.Supplier;

import r.nexis.functions.api.settings.api.Setting;

public class CheckBoxSetting extends Setting<Boolean> {
    public CheckBoxSetting(String name, boolean value) {
        super(name, value);
    }

    @Override
    public CheckBoxSetting setVisible(Supplier<Boolean> visible) {
        super.setVisible(visible);
        return this;
    }
}
