// Stand-in for the host (Minecraft 1.21.4, CommonPongC2SPacket: the client's answer to a ping): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_6374 implements class_2596<class_2547> {
    private final int parameter;

    public class_6374(int parameter) {
        this.parameter = parameter;
    }
}
