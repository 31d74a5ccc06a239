// Stand-in for the host (Minecraft 1.21.4, CrossbowItem): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_1764 extends class_1811 {
    public class_1764(String name, int maxDamage) {
        super(name, maxDamage);
    }

    /** getPullTime: ticks to charge, 25 without Quick Charge. */
    public static int method_7775(class_1799 stack, class_1309 user) {
        return 25;
    }
}
