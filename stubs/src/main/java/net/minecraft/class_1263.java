// Stand-in for the host (Minecraft 1.21.4, Inventory): only what this mod uses, plain values, no game logic.
package net.minecraft;

public interface class_1263 {
    class_1799 method_5438(int slot);

    int method_5439();
}
