// Stand-in for the host (Minecraft 1.21.4, ParticleType): only what this mod uses, plain values, no game logic.
package net.minecraft;

public abstract class class_2396<T extends class_2394> {
}
