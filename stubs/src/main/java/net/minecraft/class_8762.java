// Stand-in for the host (Minecraft 1.21.4, PacketSizeLogger): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_8762 {
    public class_8762() {
    }
}
