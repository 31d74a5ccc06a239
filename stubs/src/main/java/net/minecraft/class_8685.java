// Stand-in for the host (Minecraft 1.21.4, SkinTextures: the skin, cape and elytra textures, the model): only what this mod uses, plain values, no game logic.
package net.minecraft;

public record class_8685(class_2960 comp_1626, String comp_1911, class_2960 comp_1627, class_2960 comp_1628, class_7920 comp_1629, boolean comp_1630) {
    /** SkinTextures.Model */
    public enum class_7920 {
    }
}
