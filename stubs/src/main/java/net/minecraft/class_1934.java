// Stand-in for the host (Minecraft 1.21.4, GameMode): only what this mod uses, plain values, no game logic.
package net.minecraft;

public enum class_1934 {
    field_9215, field_9216, field_9218, field_9219
}
