// Stand-in for the host (Minecraft 1.21.4, AnvilScreen): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_471 extends class_4894 {
    public class_471() {
    }
}
