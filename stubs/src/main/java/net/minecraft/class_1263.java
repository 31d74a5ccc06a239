// Stand-in for the host (Minecraft 1.21.4, Inventory): only what this mod uses, plain values, no game logic.
package net.minecraft;

public interface class_1263 {
    default class_1799 method_5438(int a0) {
        return null;
    }

    default int method_5439() {
        return 0;
    }
}
