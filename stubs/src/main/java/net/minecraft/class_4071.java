// Stand-in for the host (Minecraft 1.21.4, Overlay): only what this mod uses, plain values, no game logic.
package net.minecraft;

public abstract class class_4071 {
    public class_4071() {
    }
}
