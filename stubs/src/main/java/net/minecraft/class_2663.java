// Stand-in for the host (Minecraft 1.21.4, EntityStatusS2CPacket): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_2663 implements class_2596 {
    public class_2663() {
    }
}
