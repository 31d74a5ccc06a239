// Stand-in for the host (Minecraft 1.21.4, FrameGraphBuilder): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_9909 {
    public class_9909() {
    }
}
