// Stand-in for the host (Minecraft 1.21.4, EntityModel): only what this mod uses, plain values, no game logic.
package net.minecraft;

public abstract class class_583 {
}
