// Stand-in for the host (Minecraft 1.21.4, PlayerInteractItemC2SPacket): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_2886 implements class_2596 {
    public class_2886() {
    }

    public class_2886(class_1268 a0, int a1, float a2, float a3) {
    }
}
