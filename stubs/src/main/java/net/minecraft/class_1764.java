// Stand-in for the host (Minecraft 1.21.4, CrossbowItem): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_1764 extends class_1811 {
    public class_1764() {
    }

    public static int method_7775(class_1799 a0, class_1309 a1) {
        return 0;
    }
}
