// Stand-in for the host (Minecraft 1.21.4, SoundCategory): only what this mod uses, plain values, no game logic.
package net.minecraft;

public enum class_3419 {
    /** neutral: the sounds of animals. */
    field_15254
}
