// Stand-in for the host (Minecraft 1.21.4, Position): only what this mod uses, plain values, no game logic.
package net.minecraft;

public interface class_2374 {
    double method_10216();

    double method_10214();

    double method_10215();
}
