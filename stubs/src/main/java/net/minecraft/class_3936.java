// Stand-in for the host (Minecraft 1.21.4, ScreenHandlerProvider): only what this mod uses, plain values, no game logic.
package net.minecraft;

public interface class_3936<T extends class_1703> {
    T method_17577();
}
