// Stand-in for the host (Minecraft 1.21.4, FoxEntity): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_4019 extends class_1429 {
    public class_4019(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public void method_18294(boolean a0) {
    }
}
