// Stand-in for the host (Minecraft 1.21.4, Perspective): only what this mod uses, plain values, no game logic.
package net.minecraft;

public enum class_5498 {
    field_26665, field_26666;

    public boolean method_31034() {
        return false;
    }
}
