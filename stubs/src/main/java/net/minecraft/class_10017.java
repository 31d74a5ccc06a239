// Stand-in for the host (Minecraft 1.21.4, EntityRenderState): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_10017 {
    public float field_53328;

    public class_10017() {
    }
}
