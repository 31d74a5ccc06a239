// Stand-in for the host (Minecraft 1.21.4, ShaderProgramKey): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_10156 {
    public class_10156() {
    }
}
