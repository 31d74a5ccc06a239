// Stand-in for the host (Minecraft 1.21.4, AbstractTexture): only what this mod uses, plain values, no game logic.
package net.minecraft;

public abstract class class_1044 {
    public class_1044() {
    }

    public void close() {
    }

    public int method_4624() {
        return 0;
    }
}
