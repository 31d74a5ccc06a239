// Stand-in for the host (Minecraft 1.21.4, WorldRenderer): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_761 {
    public class_761() {
    }
}
