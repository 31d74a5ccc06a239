// Stand-in for the host (Minecraft 1.21.4, DefaultedRegistry): only what this mod uses, plain values, no game logic.
package net.minecraft;

public interface class_7922<T> extends class_2378<T> {
    class_2960 method_10137();
}
