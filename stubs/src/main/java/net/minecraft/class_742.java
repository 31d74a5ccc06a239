// Stand-in for the host (Minecraft 1.21.4, AbstractClientPlayerEntity): only what this mod uses, plain values, no game logic.
package net.minecraft;

public abstract class class_742 extends class_1657 {
    public class_742() {
    }

    public class_8685 method_52814() {
        return null;
    }
}
