// Stand-in for the host (Minecraft 1.21.4, ClientConnection): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_2535 {
    public class_2535() {
    }

    public java.net.SocketAddress method_10755() {
        return null;
    }
}
