// Stand-in for the host (Minecraft 1.21.4, StatusEffectInstance): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_1293 {
    public class_1293() {
    }

    public boolean method_48559() {
        return false;
    }

    public int method_5578() {
        return 0;
    }

    public class_6880<class_1291> method_5579() {
        return null;
    }

    public int method_5584() {
        return 0;
    }
}
