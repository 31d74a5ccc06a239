// Stand-in for the host (Minecraft 1.21.4, MatrixStack): a real push/pop stack of position matrices, nothing drawn.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new class_4665(new Matrix4f()));
    }

    public void method_22903() {
        stack.push(new class_4665(new Matrix4f(method_23760().position)));
    }

    public void method_22904(double x, double y, double z) {
        method_46416((float) x, (float) y, (float) z);
    }

    public void method_22905(float x, float y, float z) {
        method_23760().position.scale(x, y, z);
    }

    public void method_22907(Quaternionf rotation) {
        method_23760().position.rotate(rotation);
    }

    public void method_22909() {
        stack.pop();
    }

    public class_4587.class_4665 method_23760() {
        return stack.peek();
    }

    public void method_34425(Matrix4f matrix) {
        method_23760().position.mul(matrix);
    }

    public void method_46416(float x, float y, float z) {
        method_23760().position.translate(x, y, z);
    }

    public static final class class_4665 {
        /**
         * Holds only the position matrix; the game's entry also keeps a normal matrix that scale
         * and rotation update.
         */
        private final Matrix4f position;

        class_4665(Matrix4f position) {
            this.position = position;
        }

        public Matrix4f method_23761() {
            return position;
        }
    }
}
