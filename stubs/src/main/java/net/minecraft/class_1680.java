// Stand-in for the host (Minecraft 1.21.4, SnowballEntity): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_1680 extends class_3857 {
    public class_1680(class_1299<?> type, class_1937 world) {
        super(type, world);
    }
}
