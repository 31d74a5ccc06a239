// Stand-in for the host (Minecraft 1.21.4, RenderTickCounter): only what this mod uses, plain values, no game logic.
package net.minecraft;

public interface class_9779 {
    default float method_60637(boolean a0) {
        return 0f;
    }
}
