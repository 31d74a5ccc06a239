// Stand-in for the host (Minecraft 1.21.4, HandledScreen): only what this mod uses, plain values, no game logic.
package net.minecraft;

public abstract class class_465 extends class_437 {
    public int field_2776;
    public int field_2779;
    public int field_2792;
    public class_1703 field_2797;
    public int field_2800;

    public class_465() {
    }

    public class_465(class_1703 a0, class_1661 a1, class_2561 a2) {
    }

    public void method_2383(class_1735 a0, int a1, int a2, class_1713 a3) {
    }

    public boolean method_2387(class_1735 a0, double a1, double a2) {
        return false;
    }
}
