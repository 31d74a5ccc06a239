// Stand-in for the host (Minecraft 1.21.4, AbstractTexture): only what this mod uses, plain values, no game logic.
package net.minecraft;

public abstract class class_1044 {
    private static int lastGlId;
    private int glId;

    public class_1044() {
    }

    public void close() {
    }

    /** getGlId: the texture's id, given on first request as the game's does. */
    public int method_4624() {
        if (glId == 0) glId = ++lastGlId;
        return glId;
    }
}
