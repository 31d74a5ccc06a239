// Stand-in for the host (Minecraft 1.21.4, CreateWorldScreen): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_525 {
    public class_525() {
    }

    /**
     * Does nothing here; the game opens the world-creation screen.
     */
    public static void method_31130(class_310 a0, class_437 a1) {
    }
}
