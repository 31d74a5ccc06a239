// Stand-in for the host (Minecraft 1.21.4, Direction): only what this mod uses, plain values, no game logic.
package net.minecraft;

public enum class_2350 {
    field_11033, field_11036;
}
