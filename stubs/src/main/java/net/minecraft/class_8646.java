// Stand-in for the host (Minecraft 1.21.4, ScoreboardDisplaySlot): only what this mod uses, plain values, no game logic.
package net.minecraft;

public enum class_8646 {
    field_45156, field_45157
}
