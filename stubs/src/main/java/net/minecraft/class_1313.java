// Stand-in for the host (Minecraft 1.21.4, MovementType): only what this mod uses, plain values, no game logic.
package net.minecraft;

/**
 * Only SELF exists here, whereas the game also has player, piston and shulker movement kinds.
 */
public enum class_1313 {
    field_6308
}
