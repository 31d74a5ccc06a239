// Stand-in for the host (Minecraft 1.21.4, ClientPlayerInteractionManager): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_636 {
    public class_1934 field_3719;

    public class_636() {
    }

    public void method_2911() {
    }

    public void method_41931(class_638 a0, class_7204 a1) {
    }
}
