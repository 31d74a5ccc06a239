// Stand-in for the host (Minecraft 1.21.4, BowItem): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_1753 extends class_1811 {
    public class_1753() {
    }

    public static float method_7722(int a0) {
        return 0f;
    }
}
