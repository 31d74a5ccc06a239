// Stand-in for the host (Minecraft 1.21.4, LevelSummary): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_34 {
    public class_34() {
    }
}
