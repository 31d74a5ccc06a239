// Stand-in for the host (Minecraft 1.21.4, MessageIndicator): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_7591 {
    public class_7591() {
    }
}
