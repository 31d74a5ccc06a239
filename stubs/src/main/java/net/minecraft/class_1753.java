// Stand-in for the host (Minecraft 1.21.4, BowItem): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_1753 extends class_1811 {
    public class_1753(String name, int maxDamage) {
        super(name, maxDamage);
    }

    /** getPullProgress: how far a bow used for this many ticks is drawn, 0..1. */
    public static float method_7722(int useTicks) {
        float f = useTicks / 20.0f;
        f = (f * f + f * 2.0f) / 3.0f;
        return Math.min(f, 1.0f);
    }
}
