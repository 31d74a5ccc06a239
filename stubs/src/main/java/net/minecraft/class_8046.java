// Stand-in for the host (Minecraft 1.21.4, Ownable): only what this mod uses, plain values, no game logic.
package net.minecraft;

public interface class_8046 {
    /**
     * Null here, while the game's Ownable leaves getOwner abstract.
     */
    default class_1297 method_24921() {
        return null;
    }
}
