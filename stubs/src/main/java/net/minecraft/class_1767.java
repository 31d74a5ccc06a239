// Stand-in for the host (Minecraft 1.21.4, DyeColor): only what this mod uses, plain values, no game logic.
package net.minecraft;

public enum class_1767 {
    field_7964;

    public int method_16357() {
        return 0;
    }
}
