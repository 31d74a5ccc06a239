// Stand-in for the host (Minecraft 1.21.4, BufferBuilderStorage): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_4599 {
    public class_4599() {
    }

    public class_4597.class_4598 method_23000() {
        return null;
    }
}
