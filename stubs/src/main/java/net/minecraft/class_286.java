// Stand-in for the host (Minecraft 1.21.4, BufferRenderer): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_286 {
    public class_286() {
    }

    public static void method_43433(class_9801 a0) {
    }
}
