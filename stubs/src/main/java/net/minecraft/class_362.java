// Stand-in for the host (Minecraft 1.21.4, AbstractParentElement): only what this mod uses, plain values, no game logic.
package net.minecraft;

public abstract class class_362 implements class_4069 {
    public class_362() {
    }
}
