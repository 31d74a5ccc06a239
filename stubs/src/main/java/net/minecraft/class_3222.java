// Stand-in for the host (Minecraft 1.21.4, ServerPlayerEntity): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_3222 {
    public class_3222() {
    }

    public void method_14226() {
    }
}
