// Stand-in for the host (Minecraft 1.21.4, ThrownItemEntity): only what this mod uses, plain values, no game logic.
package net.minecraft;

public abstract class class_3857 extends class_1682 {
    protected class_3857(class_1299<?> type, class_1937 world) {
        super(type, world);
    }
}
