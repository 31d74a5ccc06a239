// Stand-in for the host (Minecraft 1.21.4, SkinTextures): only what this mod uses, plain values, no game logic.
package net.minecraft;

public record class_8685(class_2960 comp_1626) {
}
