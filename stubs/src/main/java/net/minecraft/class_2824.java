// Stand-in for the host (Minecraft 1.21.4, PlayerInteractEntityC2SPacket): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_2824 implements class_2596 {
    public class_2824() {
    }

    public void method_55976(class_2540 a0) {
    }
}
