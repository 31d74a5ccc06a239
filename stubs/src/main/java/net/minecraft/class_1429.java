// Stand-in for the host (Minecraft 1.21.4, AnimalEntity): only what this mod uses, plain values, no game logic.
package net.minecraft;

public abstract class class_1429 extends class_1296 {
    public class_1429() {
    }
}
