// Stand-in for the host (Minecraft 1.21.4, Random): only what this mod uses, plain values, no game logic.
package net.minecraft;

public interface class_5819 {
    static class_5819 method_43047() {
        return null;
    }

    default int method_43048(int a0) {
        return 0;
    }

    default boolean method_43056() {
        return false;
    }

    default float method_43057() {
        return 0f;
    }

    default double method_43058() {
        return 0.0;
    }

    default double method_43059() {
        return 0.0;
    }
}
