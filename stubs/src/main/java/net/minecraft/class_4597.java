// Stand-in for the host (Minecraft 1.21.4, VertexConsumerProvider): only what this mod uses, plain values, no game logic.
package net.minecraft;

public interface class_4597 {
    public static class class_4598 implements class_4597 {
        public class_4598() {
        }

        public class_4588 getBuffer(class_1921 a0) {
            return null;
        }

        public void method_22993() {
        }
    }
}
