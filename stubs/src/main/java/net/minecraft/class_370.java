// Stand-in for the host (Minecraft 1.21.4, SystemToast): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_370 implements class_368 {
    public class_370() {
    }

    public class_370(class_370.class_9037 a0, class_2561 a1, class_2561 a2) {
    }

    public static class class_9037 {
        public static final class_370.class_9037 field_47583 = new class_370.class_9037();

        public class_9037() {
        }
    }
}
