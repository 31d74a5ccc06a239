// Stand-in for the host (Minecraft 1.21.4, PassiveEntity): only what this mod uses, plain values, no game logic.
package net.minecraft;

public abstract class class_1296 extends class_1314 {
    protected class_1296(class_1299<?> type, class_1937 world) {
        super(type, world);
    }
}
