// Stand-in for the host (Minecraft 1.21.4, CommonPingS2CPacket: the server's ping, answered with a pong): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_6373 implements class_2596<class_2547> {
    private final int parameter;

    public class_6373(int parameter) {
        this.parameter = parameter;
    }
}
