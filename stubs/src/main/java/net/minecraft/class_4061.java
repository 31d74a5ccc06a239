// Stand-in for the host (Minecraft 1.21.4, AttackIndicator): only what this mod uses, plain values, no game logic.
package net.minecraft;

public enum class_4061 {
    field_18151, field_18152, field_18153
}
