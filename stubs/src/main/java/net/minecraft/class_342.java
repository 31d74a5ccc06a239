// Stand-in for the host (Minecraft 1.21.4, TextFieldWidget): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_342 extends class_339 {
    public class_342() {
    }

    public class_342(class_327 a0, int a1, int a2, int a3, int a4, class_2561 a5) {
    }

    public void method_1852(String a0) {
    }

    public void method_1880(int a0) {
    }

    public String method_1882() {
        return "";
    }

    public void method_1888(boolean a0) {
    }
}
