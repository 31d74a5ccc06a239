// Stand-in for the host (Minecraft 1.21.4, LightmapTextureManager): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_765 {
    public class_765() {
    }
}
