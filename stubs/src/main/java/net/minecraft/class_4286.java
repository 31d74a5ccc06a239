// Stand-in for the host (Minecraft 1.21.4, CheckboxWidget): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_4286 extends class_4264 {
    public class_4286() {
    }

    public static class_4286.class_8929 method_54787(class_2561 a0, class_327 a1) {
        return null;
    }

    public static class class_8929 {
        public class_8929() {
        }

        public class_4286 method_54788() {
            return null;
        }

        public class_4286.class_8929 method_54789(int a0, int a1) {
            return null;
        }

        public class_4286.class_8929 method_54791(class_4286.class_8930 a0) {
            return null;
        }

        public class_4286.class_8929 method_54794(boolean a0) {
            return null;
        }
    }

    public interface class_8930 {
        void method_54795(class_4286 a0, boolean a1);
    }
}
