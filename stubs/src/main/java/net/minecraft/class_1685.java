// Stand-in for the host (Minecraft 1.21.4, TridentEntity): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_1685 extends class_1665 {
    public class_1685(class_1299<?> type, class_1937 world) {
        super(type, world);
    }
}
