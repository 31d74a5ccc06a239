// Stand-in for the host (Minecraft 1.21.4, Rarity): only what this mod uses, plain values, no game logic.
package net.minecraft;

public enum class_1814 {
    field_8906, field_8907, field_8903, field_8904
}
