// Stand-in for the host (Minecraft 1.21.4, DisconnectS2CPacket: the server's reason for a kick): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_2661 implements class_2596<class_2547> {
    private final class_2561 reason;

    public class_2661(class_2561 reason) {
        this.reason = reason;
    }
}
