// Stand-in for the host (Minecraft 1.21.4, PlayerEntity): only what this mod uses, plain values, no game logic.
package net.minecraft;

public abstract class class_1657 extends class_1309 {
    public class_1703 field_7512;

    public class_1657() {
    }

    public class_1661 method_31548() {
        return null;
    }

    public float method_7261(float a0) {
        return 0f;
    }

    public boolean method_7337() {
        return false;
    }

    public void method_7346() {
    }

    public class_1796 method_7357() {
        return null;
    }
}
