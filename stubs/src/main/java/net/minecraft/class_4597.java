// Stand-in for the host (Minecraft 1.21.4, VertexConsumerProvider): hands out buffers that draw nothing.
package net.minecraft;

public interface class_4597 {
    public static class class_4598 implements class_4597 {
        public class_4598() {
        }

        public class_4588 getBuffer(class_1921 a0) {
            return new class_287();
        }

        /**
         * Flushes nothing; the game draws every pending layer here.
         */
        public void method_22993() {
        }
    }
}
