// Stand-in for the host (Minecraft 1.21.4, EntityPose): only what this mod uses, plain values, no game logic.
package net.minecraft;

public enum class_4050 {
    field_18076, field_18081
}
