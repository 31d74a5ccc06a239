// Stand-in for the host (Minecraft 1.21.4, BufferBuilder): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_287 implements class_4588 {
    public class_287() {
    }

    public class_9801 method_60794() {
        return null;
    }

    public class_9801 method_60800() {
        return null;
    }
}
