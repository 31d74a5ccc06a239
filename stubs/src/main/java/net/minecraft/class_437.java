// Stand-in for the host (Minecraft 1.21.4, Screen): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_437 extends class_362 implements class_4068 {
    public class_2561 field_22785;
    public class_310 field_22787;
    public int field_22789;
    public int field_22790;
    public class_327 field_22793;

    public class_437() {
    }

    public class_437(class_2561 a0) {
    }

    public void method_25393() {
    }

    public void method_25419() {
    }

    public void method_25420(class_332 a0, int a1, int a2, float a3) {
    }

    public boolean method_25421() {
        return false;
    }

    public boolean method_25422() {
        return false;
    }

    protected void method_25426() {
    }

    public void method_25432() {
    }

    public class_2561 method_25440() {
        return null;
    }

    public class_364 method_37063(class_364 a0) {
        return null;
    }

    public void method_37066(class_364 a0) {
    }
}
