// Stand-in for the host (Minecraft 1.21.4, ParticleManager): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_702 {
    public class_702() {
    }
}
