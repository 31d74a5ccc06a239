// Stand-in for the host (Minecraft 1.21.4, Drawable): only what this mod uses, plain values, no game logic.
package net.minecraft;

/**
 * render has an empty default here; in the game it is abstract.
 */
public interface class_4068 {
    default void method_25394(class_332 a0, int a1, int a2, float a3) {
    }
}
