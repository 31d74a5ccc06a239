// Stand-in for the host (Minecraft 1.21.4, BlockPos): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_2338 extends class_2382 {
    public class_2338() {
    }

    public class_2338(int a0, int a1, int a2) {
    }

    public class_2338 method_10074() {
        return this;
    }

    public static class_2338 method_49637(double a0, double a1, double a2) {
        return null;
    }

    public static class_2338 method_49638(class_2374 a0) {
        return null;
    }
}
