// Stand-in for the host (Minecraft 1.21.4, Arm): only what this mod uses, plain values, no game logic.
package net.minecraft;

public enum class_1306 {
    field_6182, field_6183
}
