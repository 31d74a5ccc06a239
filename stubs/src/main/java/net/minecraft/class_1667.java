// Stand-in for the host (Minecraft 1.21.4, ArrowEntity): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_1667 extends class_1665 {
    public class_1667(class_1299<?> type, class_1937 world) {
        super(type, world);
    }
}
