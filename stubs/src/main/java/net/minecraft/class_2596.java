// Stand-in for the host (Minecraft 1.21.4, Packet): only what this mod uses, plain values, no game logic.
package net.minecraft;

/**
 * No methods are declared here, whereas Minecraft's Packet declares its packet type and how a
 * listener applies it.
 */
public interface class_2596<T extends class_2547> {
}
