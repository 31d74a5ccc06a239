package r.nexis.functions.api.settings.impl;

import java.util.function.Supplier;

import r.nexis.functions.api.settings.api.Setting;

/**
 * A key (or mouse button) code; -1 is no key.
 */
public class BindSetting extends Setting<Integer> {
    public BindSetting(String name, int key) {
        super(name, key);
    }

    @Override
    public BindSetting setVisible(Supplier<Boolean> visible) {
        super.setVisible(visible);
        return this;
    }
}
