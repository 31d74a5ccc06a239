// Stand-in for the host (Minecraft 1.21.4, BufferBuilder): accepts vertices and keeps none.
package net.minecraft;

public class class_287 implements class_4588 {
    public class_287() {
    }

    public class_9801 method_60794() {
        return new class_9801();
    }

    public class_9801 method_60800() {
        return new class_9801();
    }
}
