// Stand-in for the host (Minecraft 1.21.4, Nameable): only what this mod uses, plain values, no game logic.
package net.minecraft;

public interface class_1275 {
    class_2561 method_5477();
}
