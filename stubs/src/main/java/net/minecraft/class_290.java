// Stand-in for the host (Minecraft 1.21.4, VertexFormats): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_290 {
    public static final class_293 field_1575 = new class_293();
    public static final class_293 field_1576 = new class_293();
    public static final class_293 field_1585 = new class_293();
    public static final class_293 field_29337 = new class_293();

    public class_290() {
    }
}
