// Stand-in for the host (Minecraft 1.21.4, NetworkSide): only what this mod uses, plain values, no game logic.
package net.minecraft;

public enum class_2598 {
    /** serverbound: the server's side of a connection. */
    field_11941,
    /** clientbound: the client's side of a connection. */
    field_11942
}
