// Stand-in for the host (Minecraft 1.21.4, PlayerInventory): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_1661 implements class_1263 {
    public int field_7545;
    public Iterable<class_1799> field_7547;

    public class_1661() {
    }

    public boolean method_7394(class_1799 a0) {
        return false;
    }
}
