// Stand-in for the host (Minecraft 1.21.4, SkinTextures): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_8685 {
    public class_8685() {
    }

    public class_2960 comp_1626() {
        return null;
    }
}
