// Stand-in for the host (Minecraft 1.21.4, SpawnReason): only what this mod uses, plain values, no game logic.
package net.minecraft;

public enum class_3730 {
    field_16462;
}
