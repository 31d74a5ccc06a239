// Stand-in for the host (Minecraft 1.21.4, SlotActionType): only what this mod uses, plain values, no game logic.
package net.minecraft;

/**
 * Only two of the game's slot action kinds are defined here.
 */
public enum class_1713 {
    field_7790, field_7794;
}
