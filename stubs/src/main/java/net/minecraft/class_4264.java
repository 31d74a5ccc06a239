// Stand-in for the host (Minecraft 1.21.4, PressableWidget): only what this mod uses, plain values, no game logic.
package net.minecraft;

public abstract class class_4264 extends class_339 {
    public class_4264() {
    }
}
