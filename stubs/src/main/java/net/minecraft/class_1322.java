// Stand-in for the host (Minecraft 1.21.4, EntityAttributeModifier): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_1322 {
    public class_1322() {
    }

    public double comp_2449() {
        return 0.0;
    }

    public class_1322.class_1323 comp_2450() {
        return null;
    }

    public enum class_1323 {
        ;
    }
}
