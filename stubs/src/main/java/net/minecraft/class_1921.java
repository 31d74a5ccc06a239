// Stand-in for the host (Minecraft 1.21.4, RenderLayer): only what this mod uses, plain values, no game logic.
package net.minecraft;

public abstract class class_1921 {
    public class_1921() {
    }

    public static class_1921 method_62277(class_2960 a0) {
        // Always null in this stub; the game returns a layer built for the given texture.
        return null;
    }
}
