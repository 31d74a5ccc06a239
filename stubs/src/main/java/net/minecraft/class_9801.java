// Stand-in for the host (Minecraft 1.21.4, BuiltBuffer): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_9801 {
    public class_9801() {
    }

    public void close() {
    }
}
