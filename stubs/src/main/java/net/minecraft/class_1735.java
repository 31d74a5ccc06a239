// Stand-in for the host (Minecraft 1.21.4, Slot): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_1735 {
    public int field_7872;
    public int field_7873;
    public int field_7874;

    public class_1735() {
    }

    public class_1799 method_7677() {
        return null;
    }

    public boolean method_7681() {
        return false;
    }

    public boolean method_7682() {
        return false;
    }
}
