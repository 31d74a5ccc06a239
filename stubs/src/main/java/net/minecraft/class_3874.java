// Stand-in for the host (Minecraft 1.21.4, SmokerScreen): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_3874 extends class_489 {
    public class_3874() {
    }
}
