// Stand-in for the host (Minecraft 1.21.4, GameMenuScreen: the pause menu; its exit button leaves the world for the title screen): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_433 extends class_437 {
    private final boolean showMenu;
    protected class_4185 exitButton;

    public class_433(boolean showMenu) {
        super(class_2561.method_43471("menu.game"));
        this.showMenu = showMenu;
    }

    @Override
    protected void method_25426() {
        if (!showMenu) return;
        // Always the title screen; from a server, the game opens the server list instead.
        exitButton = method_37063(class_4185.method_46430(class_5244.field_45692, button -> field_22787.method_18096(new class_442()))
                .method_46434(field_22789 / 2 - 102, field_22790 / 4 + 104, 204, 20).method_46431());
    }
}
