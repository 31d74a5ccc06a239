// Stand-in for the host (Minecraft 1.21.4, RaycastContext): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_3959 {
    public class_3959() {
    }

    public class_3959(class_243 a0, class_243 a1, class_3959.class_3960 a2, class_3959.class_242 a3, class_1297 a4) {
    }

    public enum class_242 {
        field_1348;
    }

    public enum class_3960 {
        field_17558, field_17559;
    }
}
