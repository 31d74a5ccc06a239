// Stand-in for the host (Minecraft 1.21.4, WorldAccess): only what this mod uses, plain values, no game logic.
package net.minecraft;

public interface class_1936 extends class_5423 {
    /**
     * Adds no particle in this stub, unlike the game's client world.
     */
    default void method_8406(class_2394 parameters, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
    }
}
