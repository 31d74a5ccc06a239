// Stand-in for the host (Minecraft 1.21.4, ServerList): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_641 {
    public class_641() {
    }

    public class_641(class_310 a0) {
    }

    public void method_2981() {
    }

    public void method_2983(class_642 a0) {
    }

    public int method_2984() {
        return 0;
    }

    public void method_2987() {
    }

    public void method_2988(class_642 a0, boolean a1) {
    }

    public class_642 method_44295(String a0) {
        return null;
    }

    public class_642 method_44296(String a0) {
        return null;
    }
}
