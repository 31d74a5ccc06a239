// Stand-in for the host (Minecraft 1.21.4, WorldAccess): only what this mod uses, plain values, no game logic.
package net.minecraft;

public interface class_1936 extends class_5423 {
    default void method_8406(class_2394 a0, double a1, double a2, double a3, double a4, double a5, double a6) {
    }
}
