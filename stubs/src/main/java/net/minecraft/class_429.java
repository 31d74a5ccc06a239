// Stand-in for the host (Minecraft 1.21.4, OptionsScreen): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_429 extends class_437 {
    public class_429() {
    }

    public class_429(class_437 a0, class_315 a1) {
    }
}
