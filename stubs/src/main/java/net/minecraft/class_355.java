// Stand-in for the host (Minecraft 1.21.4, PlayerListHud): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.function.BiConsumer;

public class class_355 {
    /** The mixins woven into render, given its arguments (the launcher sets them). */
    public static BiConsumer<class_355, Object[]> woven = (hud, args) -> {
    };

    public class_355() {
    }

    /** render: draws nothing. */
    public void method_1919(class_332 context, int scaledWindowWidth, class_269 scoreboard, class_266 objective) {
        woven.accept(this, new Object[]{context, scaledWindowWidth, scoreboard, objective});
    }
}
