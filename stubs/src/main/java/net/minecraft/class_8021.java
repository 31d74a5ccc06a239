// Stand-in for the host (Minecraft 1.21.4, Widget): only what this mod uses, plain values, no game logic.
package net.minecraft;

public interface class_8021 {
    default int method_25364() {
        return 0;
    }

    default int method_25368() {
        return 0;
    }

    default void method_46419(int a0) {
    }

    default void method_46421(int a0) {
    }

    default int method_46426() {
        return 0;
    }

    default int method_46427() {
        return 0;
    }
}
