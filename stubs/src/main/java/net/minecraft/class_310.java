// Stand-in for the host (Minecraft 1.21.4, MinecraftClient): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_310 extends class_4093 {
    public class_638 field_1687;
    public class_315 field_1690;
    public java.io.File field_1697;
    public class_329 field_1705;
    public class_746 field_1724;
    public class_312 field_1729;
    public class_437 field_1755;
    public class_636 field_1761;
    public class_239 field_1765;
    public class_327 field_1772;
    public class_757 field_1773;

    public class_310() {
    }

    public class_918 method_1480() {
        return null;
    }

    public void method_1507(class_437 a0) {
    }

    public class_1060 method_1531() {
        return null;
    }

    public boolean method_1542() {
        return false;
    }

    public class_320 method_1548() {
        return null;
    }

    public static class_310 method_1551() {
        return null;
    }

    public class_642 method_1558() {
        return null;
    }

    public class_1297 method_1560() {
        return null;
    }

    public class_898 method_1561() {
        return null;
    }

    public class_634 method_1562() {
        return null;
    }

    public class_374 method_1566() {
        return null;
    }

    public class_1132 method_1576() {
        return null;
    }

    public void method_1592() {
    }

    public class_4074 method_18505() {
        return null;
    }

    public class_1041 method_22683() {
        return null;
    }

    public class_4599 method_22940() {
        return null;
    }

    public int method_47599() {
        return 0;
    }

    public class_340 method_53526() {
        return null;
    }

    public class_9779 method_61966() {
        return null;
    }
}
