// Stand-in for the host (Minecraft 1.21.4, WorldView): only what this mod uses, plain values, no game logic.
package net.minecraft;

public interface class_4538 extends class_1920, class_1941 {

}
