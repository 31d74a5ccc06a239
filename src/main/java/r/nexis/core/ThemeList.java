/*
 * The themes Theme can hold; setTheme stores Light only when premium is enabled.
 */
package r.nexis.core;

public enum ThemeList {
    Dark,
    Light
}
