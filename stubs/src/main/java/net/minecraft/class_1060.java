// Stand-in for the host (Minecraft 1.21.4, TextureManager): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_1060 {
    public class_1060() {
    }

    public void method_4615(class_2960 a0) {
    }

    public void method_4616(class_2960 a0, class_1044 a1) {
    }

    public class_1044 method_4619(class_2960 a0) {
        return null;
    }
}
