// Stand-in for the host (Minecraft 1.21.4, Clipboard): only what this mod uses, plain values, no game logic.
package net.minecraft;

import org.lwjgl.glfw.GLFWErrorCallbackI;

/**
 * Never touches the system clipboard, unlike the game's, which goes through GLFW; writes are
 * dropped.
 */
public class class_3674 {
    public class_3674() {
    }

    public String method_15977(long a0, GLFWErrorCallbackI a1) {
        return "";
    }

    public void method_15979(long a0, String a1) {
    }
}
