// Stand-in for the host (Minecraft 1.21.4, Hand): only what this mod uses, plain values, no game logic.
package net.minecraft;

public enum class_1268 {
    field_5808, field_5810
}
