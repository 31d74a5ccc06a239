// Stand-in for the host (Minecraft 1.21.4, LivingEntity): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class class_1309 extends class_1297 {
    public int field_6235;
    public float field_6241;
    public float field_6251;
    public float field_6259;
    public float field_6283;

    public class_1309() {
    }

    public double method_45325(class_6880 a0) {
        return 0.0;
    }

    public Iterable method_5661() {
        return new ArrayList<>();
    }

    public class_1799 method_5998(class_1268 a0) {
        return null;
    }

    public void method_6007() {
    }

    public int method_6014() {
        return 0;
    }

    public class_1799 method_6030() {
        return null;
    }

    public float method_6032() {
        return 0f;
    }

    public void method_6033(float a0) {
    }

    public class_1799 method_6047() {
        return null;
    }

    public boolean method_6059(class_6880 a0) {
        return false;
    }

    public float method_6063() {
        return 0f;
    }

    public float method_6067() {
        return 0f;
    }

    public class_1306 method_6068() {
        return null;
    }

    public class_1799 method_6079() {
        return null;
    }

    public Map method_6088() {
        return new HashMap<>();
    }

    public int method_6096() {
        return 0;
    }

    public class_1293 method_6112(class_6880 a0) {
        return null;
    }

    public boolean method_6113() {
        return false;
    }

    public boolean method_6115() {
        return false;
    }

    public class_1799 method_6118(class_1304 a0) {
        return null;
    }

    public void method_6122(class_1268 a0, class_1799 a1) {
    }

    public boolean method_6128() {
        return false;
    }
}
