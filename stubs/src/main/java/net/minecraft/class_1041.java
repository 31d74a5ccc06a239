// Stand-in for the host (Minecraft 1.21.4, Window): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_1041 {
    public class_1041() {
    }

    public int method_4480() {
        return 0;
    }

    public int method_4486() {
        return 0;
    }

    public long method_4490() {
        return 0L;
    }

    public double method_4495() {
        return 0.0;
    }

    public int method_4502() {
        return 0;
    }

    public int method_4507() {
        return 0;
    }
}
