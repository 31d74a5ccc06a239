/*
 * Declares an empty public class with no fields or methods.
 */
package r.nexis.ui.screen.mainmenu;

public class CustomWorldListWidget {
}
