// Stand-in for the host (Minecraft 1.21.4, FireworkRocketEntity): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_1671 extends class_1676 {
    public class_1309 field_7616;

    public class_1671(class_1299<?> type, class_1937 world) {
        super(type, world);
    }
}
