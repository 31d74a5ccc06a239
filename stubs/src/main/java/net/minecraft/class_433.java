// Stand-in for the host (Minecraft 1.21.4, GameMenuScreen): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_433 {
    public class_433() {
    }
}
