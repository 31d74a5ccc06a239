// Stand-in for the host (Minecraft 1.21.4, ChatHud): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_338 {
    public class_338() {
    }

    public void method_1808(boolean a0) {
    }

    public void method_1812(class_2561 a0) {
    }

    public void method_1820() {
    }

    public void method_44811(class_2561 a0, class_7469 a1, class_7591 a2) {
    }
}
