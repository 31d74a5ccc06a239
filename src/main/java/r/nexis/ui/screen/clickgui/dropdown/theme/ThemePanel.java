/*
 * Declares an empty public class with no fields or methods.
 */
package r.nexis.ui.screen.clickgui.dropdown.theme;

public class ThemePanel {
}
