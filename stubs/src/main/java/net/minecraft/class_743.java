// Stand-in for the host (Minecraft 1.21.4, KeyboardInput): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_743 {
    public class_743() {
    }

    public static float method_40218(boolean a0, boolean a1) {
        return a0 == a1 ? 0f : a0 ? 1f : -1f;
    }
}
