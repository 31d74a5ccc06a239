// Stand-in for the host (Minecraft 1.21.4, PlayerActionC2SPacket): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_2846 {
    public class_2846() {
    }

    public class_2846.class_2847 method_12363() {
        return null;
    }

    public enum class_2847 {
        field_12975;
    }
}
