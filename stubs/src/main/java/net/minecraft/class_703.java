// Stand-in for the host (Minecraft 1.21.4, Particle): only what this mod uses, plain values, no game logic.
package net.minecraft;

public abstract class class_703 {
}
