// Stand-in for the host (Minecraft 1.21.4, MatrixStack): only what this mod uses, plain values, no game logic.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    public class_4587() {
    }

    public void method_22903() {
    }

    public void method_22904(double a0, double a1, double a2) {
    }

    public void method_22905(float a0, float a1, float a2) {
    }

    public void method_22907(Quaternionf a0) {
    }

    public void method_22909() {
    }

    public class_4587.class_4665 method_23760() {
        return null;
    }

    public void method_34425(Matrix4f a0) {
    }

    public void method_46416(float a0, float a1, float a2) {
    }

    public static class class_4665 {
        public class_4665() {
        }

        public Matrix4f method_23761() {
            return null;
        }
    }
}
