// Stand-in for the host (Minecraft 1.21.4, GameJoinS2CPacket): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_2678 implements class_2596<class_2547> {
    public class_2678() {
    }
}
