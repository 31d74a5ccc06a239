// Stand-in for the host (Minecraft 1.21.4, InputUtil): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_3675 {
    public class_3675() {
    }

    public static class_3675.class_306 method_15985(int a0, int a1) {
        return null;
    }

    public static boolean method_15987(long a0, int a1) {
        return false;
    }

    public static class class_306 {
        public class_306() {
        }

        public String method_1441() {
            return "";
        }

        public class_3675.class_307 method_1442() {
            return null;
        }

        public int method_1444() {
            return 0;
        }
    }

    public enum class_307 {
        field_1668, field_1671, field_1672;

        public class_3675.class_306 method_1447(int a0) {
            return null;
        }
    }
}
