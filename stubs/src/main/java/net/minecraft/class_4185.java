// Stand-in for the host (Minecraft 1.21.4, ButtonWidget): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.function.Supplier;

public class class_4185 extends class_4264 {
    public class_4185.class_4241 field_22767;

    public class_4185() {
    }

    public class_4185(int a0, int a1, int a2, int a3, class_2561 a4, class_4185.class_4241 a5, class_4185.class_7841 a6) {
    }

    public static class_4185.class_7840 method_46430(class_2561 a0, class_4185.class_4241 a1) {
        return null;
    }

    public interface class_4241 {
        void onPress(class_4185 a0);
    }

    public static class class_7840 {
        public class_7840() {
        }

        public class_4185 method_46431() {
            return null;
        }

        public class_4185.class_7840 method_46434(int a0, int a1, int a2, int a3) {
            return null;
        }
    }

    public interface class_7841 {
        class_5250 createNarrationMessage(java.util.function.Supplier a0);
    }
}
