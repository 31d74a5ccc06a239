// Stand-in for the host (Minecraft 1.21.4, ReentrantThreadExecutor): only what this mod uses, plain values, no game logic.
package net.minecraft;

public abstract class class_4093 extends class_1255 {
    public class_4093() {
    }
}
