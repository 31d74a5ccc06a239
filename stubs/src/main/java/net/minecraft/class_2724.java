// Stand-in for the host (Minecraft 1.21.4, PlayerRespawnS2CPacket): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_2724 {
    public class_2724() {
    }
}
