// Stand-in for the host (Minecraft 1.21.4, CatEntity): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_1451 extends class_1321 {
    public class_1451(class_1299<?> type, class_1937 world) {
        super(type, world);
    }
}
