// Stand-in for the host (Minecraft 1.21.4, ItemStack): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_1799 implements class_9322 {
    public static final class_1799 field_8037 = new class_1799();

    public class_1799() {
    }

    public class_1799(class_1935 a0) {
    }

    public boolean method_31574(class_1792 a0) {
        return false;
    }

    public class_9326 method_57380() {
        return null;
    }

    public class_9304 method_58657() {
        return null;
    }

    public class_1792 method_7909() {
        return null;
    }

    public class_1269 method_7913(class_1937 a0, class_1657 a1, class_1268 a2) {
        return null;
    }

    public int method_7919() {
        return 0;
    }

    public class_1814 method_7932() {
        return null;
    }

    public int method_7935(class_1309 a0) {
        return 0;
    }

    public int method_7936() {
        return 0;
    }

    public int method_7947() {
        return 0;
    }

    public boolean method_7960() {
        return false;
    }

    public boolean method_7963() {
        return false;
    }

    public class_2561 method_7964() {
        return null;
    }

    public class_1799 method_7972() {
        return this;
    }
}
