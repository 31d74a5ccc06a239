// Stand-in for the host (Minecraft 1.21.4, MultiplayerServerListPinger): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_644 {
    public class_644() {
    }

    public void method_3000() {
    }

    public void method_3004() {
    }
}
