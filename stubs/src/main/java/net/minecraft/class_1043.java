// Stand-in for the host (Minecraft 1.21.4, NativeImageBackedTexture): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_1043 extends class_1044 {
    public class_1043() {
    }

    public class_1043(class_1011 a0) {
    }

    public void method_4524() {
    }

    public class_1011 method_4525() {
        return null;
    }
}
