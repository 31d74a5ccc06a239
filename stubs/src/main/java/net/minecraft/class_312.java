// Stand-in for the host (Minecraft 1.21.4, Mouse): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_312 {
    public double field_1787;
    public double field_1789;

    public class_312() {
    }

    public double method_1603() {
        return 0.0;
    }

    public double method_1604() {
        return 0.0;
    }
}
