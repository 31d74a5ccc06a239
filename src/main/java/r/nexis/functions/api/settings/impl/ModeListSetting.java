/*
 * Holds a fixed list of checkboxes; isSelected is true only when a box with exactly that name,
 * compared case-sensitively, is checked, and false for names not in the list.
 */
package r.nexis.functions.api.settings.impl;

import java.util.List;
import java.util.function.Supplier;

import r.nexis.functions.api.settings.api.Setting;

/**
 * A list of named boxes, each on or off.
 */
public class ModeListSetting extends Setting<List<CheckBoxSetting>> {
    public ModeListSetting(String name, CheckBoxSetting... options) {
        super(name, List.of(options));
    }

    public boolean isSelected(String name) {
        return value.stream().anyMatch(option -> option.getName().equals(name) && option.get());
    }

    @Override
    public ModeListSetting setVisible(Supplier<Boolean> visible) {
        super.setVisible(visible);
        return this;
    }
}
