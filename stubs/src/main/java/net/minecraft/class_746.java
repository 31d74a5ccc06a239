// Stand-in for the host (Minecraft 1.21.4, ClientPlayerEntity): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_746 extends class_742 {
    public class_744 field_3913;
    public class_634 field_3944;

    public class_746() {
    }

    public boolean method_3144() {
        return false;
    }

    public void method_5673(class_1304 a0, class_1799 a1) {
    }
}
