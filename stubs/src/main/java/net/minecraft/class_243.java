// Stand-in for the host (Minecraft 1.21.4, Vec3d): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_243 implements class_2374 {
    public double field_1350;
    public double field_1351;
    public double field_1352;
    public static final class_243 field_1353 = new class_243();

    public class_243() {
    }

    public class_243(double a0, double a1, double a2) {
    }

    public class_243 method_1019(class_243 a0) {
        return this;
    }

    public class_243 method_1020(class_243 a0) {
        return this;
    }

    public class_243 method_1021(double a0) {
        return this;
    }

    public double method_1022(class_243 a0) {
        return 0.0;
    }

    public class_243 method_1024(float a0) {
        return this;
    }

    public double method_1025(class_243 a0) {
        return 0.0;
    }

    public double method_1026(class_243 a0) {
        return 0.0;
    }

    public double method_1027() {
        return 0.0;
    }

    public class_243 method_1029() {
        return this;
    }

    public static class_243 method_1030(float a0, float a1) {
        return null;
    }

    public class_243 method_1031(double a0, double a1, double a2) {
        return this;
    }

    public class_243 method_1036(class_243 a0) {
        return this;
    }

    public class_243 method_35590(class_243 a0, double a1) {
        return this;
    }

    public double method_37267() {
        return 0.0;
    }
}
