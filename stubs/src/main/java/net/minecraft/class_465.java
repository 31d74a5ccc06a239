// Stand-in for the host (Minecraft 1.21.4, HandledScreen): only what this mod uses, plain values, no game logic.
package net.minecraft;

public abstract class class_465<T extends class_1703> extends class_437 implements class_3936<T> {
    public int field_2776;
    public int field_2779;
    public int field_2792;
    protected final T field_2797;
    public int field_2800;

    public class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.field_2797 = handler;
    }

    public void method_2383(class_1735 a0, int a1, int a2, class_1713 a3) {
    }

    public boolean method_2387(class_1735 a0, double a1, double a2) {
        return false;
    }
}
