// Stand-in for the host (Minecraft 1.21.4, ThrownEntity): only what this mod uses, plain values, no game logic.
package net.minecraft;

public abstract class class_1682 extends class_1676 {
    protected class_1682(class_1299<?> type, class_1937 world) {
        super(type, world);
    }
}
