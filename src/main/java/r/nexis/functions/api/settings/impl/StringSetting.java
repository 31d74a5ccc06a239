/*
 * Text setting that records its constructor value as defaultValue and whether input is numbers
 * only; the short constructor sets onlyNumber to false.
 */
package r.nexis.functions.api.settings.impl;

import java.util.function.Supplier;

import lombok.Getter;

import r.nexis.functions.api.settings.api.Setting;

@Getter
public class StringSetting extends Setting<String> {
    private final String defaultValue;
    private final boolean onlyNumber;

    public StringSetting(String name, String value) {
        this(name, value, "", false);
    }

    public StringSetting(String name, String value, String hint, boolean onlyNumber) {
        super(name, value);
        // Captured once here, so later set calls leave defaultValue unchanged.
        this.defaultValue = value;
        this.onlyNumber = onlyNumber;
    }

    @Override
    public StringSetting setVisible(Supplier<Boolean> visible) {
        super.setVisible(visible);
        return this;
    }
}
