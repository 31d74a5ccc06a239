// Stand-in for the host (Minecraft 1.21.4, Element): only what this mod uses, plain values, no game logic.
package net.minecraft;

public interface class_364 {
    default boolean method_25400(char a0, int a1) {
        return false;
    }

    default boolean method_25401(double a0, double a1, double a2, double a3) {
        return false;
    }

    default boolean method_25402(double a0, double a1, int a2) {
        return false;
    }

    default boolean method_25404(int a0, int a1, int a2) {
        return false;
    }
}
