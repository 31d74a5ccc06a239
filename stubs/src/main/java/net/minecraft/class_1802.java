// Stand-in for the host (Minecraft 1.21.4, Items): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_1802 {
    public static final class_1792 field_22021 = new class_1792();
    public static final class_1792 field_22022 = new class_1792();
    public static final class_1792 field_22025 = new class_1792();
    public static final class_1792 field_22027 = new class_1792();
    public static final class_1792 field_22028 = new class_1792();
    public static final class_1792 field_22029 = new class_1792();
    public static final class_1792 field_22030 = new class_1792();
    public static final class_1792 field_49098 = new class_1792();
    public static final class_1792 field_49814 = new class_1792();
    public static final class_1792 field_8058 = new class_1792();
    public static final class_1792 field_8062 = new class_1792();
    public static final class_1792 field_8069 = new class_1792();
    public static final class_1792 field_8091 = new class_1792();
    public static final class_1792 field_8102 = new class_1792();
    public static final class_1792 field_8129 = new class_1792();
    public static final class_1792 field_8211 = new class_1792();
    public static final class_1792 field_8285 = new class_1792();
    public static final class_1792 field_8287 = new class_1792();
    public static final class_1792 field_8288 = new class_1792();
    public static final class_1792 field_8348 = new class_1792();
    public static final class_1792 field_8367 = new class_1792();
    public static final class_1792 field_8371 = new class_1792();
    public static final class_1792 field_8406 = new class_1792();
    public static final class_1792 field_8436 = new class_1792();
    public static final class_1792 field_8449 = new class_1792();
    public static final class_1792 field_8463 = new class_1792();
    public static final class_1792 field_8475 = new class_1792();
    public static final class_1792 field_8479 = new class_1792();
    public static final class_1792 field_8528 = new class_1792();
    public static final class_1792 field_8551 = new class_1792();
    public static final class_1792 field_8556 = new class_1792();
    public static final class_1792 field_8598 = new class_1792();
    public static final class_1792 field_8614 = new class_1792();
    public static final class_1792 field_8634 = new class_1792();
    public static final class_1792 field_8655 = new class_1792();
    public static final class_1792 field_8802 = new class_1792();
    public static final class_1792 field_8805 = new class_1792();
    public static final class_1792 field_8825 = new class_1792();
    public static final class_1792 field_8833 = new class_1792();
    public static final class_1792 field_8845 = new class_1792();
    public static final class_1792 field_8848 = new class_1792();

    public class_1802() {
    }
}
