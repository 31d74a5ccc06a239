// Stand-in for the host (Minecraft 1.21.4, TitleScreen): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.function.Consumer;

public class class_442 extends class_437 {
    /** init as woven: the mod's handlers around it (the launcher puts them in; none without it). */
    public static Consumer<class_442> woven = screen -> {
    };

    public class_442() {
        super(class_2561.method_43471("narrator.screen.title"));
    }

    @Override
    protected void method_25426() {
        // Adds no buttons of its own; the game's title screen lays out its menu.
        woven.accept(this);
    }

    @Override
    public boolean method_25422() {
        return false;
    }
}
