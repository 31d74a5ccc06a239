// Stand-in for the host (Minecraft 1.21.4, DrawContext): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_332 {
    public class_4597.class_4598 field_44658;

    public class_332() {
    }

    public class_332(class_310 a0, class_4597.class_4598 a1) {
    }

    public void method_25294(int a0, int a1, int a2, int a3, int a4) {
    }

    public int method_25303(class_327 a0, String a1, int a2, int a3, int a4) {
        return 0;
    }

    public void method_27534(class_327 a0, class_2561 a1, int a2, int a3, int a4) {
    }

    public int method_27535(class_327 a0, class_2561 a1, int a2, int a3, int a4) {
        return 0;
    }

    public void method_44379(int a0, int a1, int a2, int a3) {
    }

    public void method_44380() {
    }

    public int method_51421() {
        return 0;
    }

    public void method_51427(class_1799 a0, int a1, int a2) {
    }

    public void method_51428(class_1799 a0, int a1, int a2, int a3) {
    }

    public void method_51431(class_327 a0, class_1799 a1, int a2, int a3) {
    }

    public int method_51433(class_327 a0, String a1, int a2, int a3, int a4, boolean a5) {
        return 0;
    }

    public int method_51439(class_327 a0, class_2561 a1, int a2, int a3, int a4, boolean a5) {
        return 0;
    }

    public int method_51443() {
        return 0;
    }

    public void method_51445(class_1799 a0, int a1, int a2) {
    }

    public class_4587 method_51448() {
        return null;
    }

    public void method_55231(class_1799 a0, int a1, int a2, int a3) {
    }
}
