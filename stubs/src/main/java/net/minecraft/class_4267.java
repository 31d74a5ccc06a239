// Stand-in for the host (Minecraft 1.21.4, MultiplayerServerListWidget): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.List;

public class class_4267 extends class_4280<class_4267.class_504> {
    public class_4267() {
    }

    public class_4267(class_500 a0, class_310 a1, int a2, int a3, int a4, int a5) {
    }

    public void method_20122(class_4267.class_504 a0) {
    }

    public void method_20125(class_641 a0) {
    }

    public void method_20126(List a0) {
    }

    public void method_52204() {
    }

    public static class class_4268 extends class_4267.class_504 {
        public class_4268() {
        }
    }

    public static class class_4269 extends class_4267.class_504 {
        public class_4269() {
        }

        public class_1131 method_20132() {
            return null;
        }
    }

    public static class class_4270 extends class_4267.class_504 {
        public class_4270() {
        }

        public class_642 method_20133() {
            return null;
        }
    }

    public abstract static class class_504 extends class_350.class_351<class_504> {
    }
}
