// Stand-in for the host (Minecraft 1.21.4, ParticleEffect): only what this mod uses, plain values, no game logic.
package net.minecraft;

public interface class_2394 {
    class_2396<?> method_10295();
}
