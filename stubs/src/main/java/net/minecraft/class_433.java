// Stand-in for the host (Minecraft 1.21.4, GameMenuScreen): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_433 extends class_437 {
    private final boolean showMenu;

    public class_433(boolean showMenu) {
        super(class_2561.method_43471("menu.game"));
        this.showMenu = showMenu;
    }
}
