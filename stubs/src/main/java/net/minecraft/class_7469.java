// Stand-in for the host (Minecraft 1.21.4, MessageSignatureData): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_7469 {
    public class_7469() {
    }
}
