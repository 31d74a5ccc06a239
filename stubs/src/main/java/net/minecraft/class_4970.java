// Stand-in for the host (Minecraft 1.21.4, class_4970): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_4970 {
    public class_4970() {
    }

    public static abstract class class_4971 {
        public class_4971() {
        }

        public class_265 method_26172(class_1922 a0, class_2338 a1, class_3726 a2) {
            return null;
        }

        public boolean method_26215() {
            return false;
        }
    }
}
