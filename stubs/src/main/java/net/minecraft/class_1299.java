// Stand-in for the host (Minecraft 1.21.4, EntityType): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_1299 {
    public static final class_1299 field_16281 = new class_1299();
    public static final class_1299 field_17943 = new class_1299();
    public static final class_1299 field_6055 = new class_1299();

    public class_1299() {
    }

    public String method_5882() {
        return "";
    }

    public class_1297 method_5883(class_1937 a0, class_3730 a1) {
        return null;
    }
}
