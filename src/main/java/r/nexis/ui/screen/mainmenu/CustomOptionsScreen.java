package r.nexis.ui.screen.mainmenu;

import net.minecraft.class_315;
import net.minecraft.class_429;
import net.minecraft.class_437;

/**
 * The options screen the custom menus open in dev mode; it is the game's own options screen.
 */
public class CustomOptionsScreen extends class_429 {
    public CustomOptionsScreen(class_437 parent, class_315 options) {
        super(parent, options);
    }
}
