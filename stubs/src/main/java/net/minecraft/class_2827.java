// Stand-in for the host (Minecraft 1.21.4, KeepAliveC2SPacket: the client's answer to a keep-alive): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_2827 implements class_2596<class_2547> {
    private final long id;

    public class_2827(long id) {
        this.id = id;
    }
}
