// Stand-in for the host (Minecraft 1.21.4, RegistryEntry): only what this mod uses, plain values, no game logic.
package net.minecraft;

@FunctionalInterface
public interface class_6880<T> {
    T comp_349();

    default boolean method_40225(class_5321<T> key) {
        // Always false here; an entry in the game matches its own key.
        return false;
    }
}
