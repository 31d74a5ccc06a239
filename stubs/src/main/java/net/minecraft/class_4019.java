// Stand-in for the host (Minecraft 1.21.4, FoxEntity): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_4019 extends class_1429 {
    public class_4019() {
    }

    public void method_18294(boolean a0) {
    }
}
