// Stand-in for the host (Minecraft 1.21.4, ShaderProgramKeys): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_10142 {
    public static final class_10156 field_53864 = new class_10156();
    public static final class_10156 field_53876 = new class_10156();
    public static final class_10156 field_53879 = new class_10156();
    public static final class_10156 field_53880 = new class_10156();

    public class_10142() {
    }
}
