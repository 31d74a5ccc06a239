// Stand-in for the host (Minecraft 1.21.4, Toast): only what this mod uses, plain values, no game logic.
package net.minecraft;

/**
 * Declares none of the game's drawing or visibility methods.
 */
public interface class_368 {

}
