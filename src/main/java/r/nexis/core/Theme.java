/*
 * Holds the selected theme and its colour. setTheme allows Light only while PremiumManager.get()
 * reports premium enabled and falls back to Dark otherwise. getColor maps the current theme to a
 * fixed Color.
 */
package r.nexis.core;

import java.awt.Color;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import r.nexis.utils.premium.PremiumManager;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class Theme {
    private ThemeList currentTheme = ThemeList.Dark;

    public void setTheme(ThemeList theme) {
        // Premium is checked only when a theme is set, so a Light theme chosen earlier stays if
        // premium is later disabled.
        if (theme == ThemeList.Light && !PremiumManager.get().isPremiumEnabled()) {
            this.currentTheme = ThemeList.Dark;
            return;
        }
        this.currentTheme = theme;
    }

    public ThemeList getTheme() {
        return this.currentTheme;
    }

    public Color getColor() {
        switch (currentTheme) {
            case Dark:
                return new Color(7, 7, 11); // Dark theme (#07070B)
            case Light:
                return new Color(7, 7, 11); // Light theme (#07070B)
            default:
                // Reached only if ThemeList gains a constant without a matching case here.
                return new Color(7, 7, 12); // (#07070C)
        }
    }
}
