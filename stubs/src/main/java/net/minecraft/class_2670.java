// Stand-in for the host (Minecraft 1.21.4, KeepAliveS2CPacket): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_2670 implements class_2596<class_2547> {
    private final long id;

    public class_2670(long id) {
        this.id = id;
    }
}
