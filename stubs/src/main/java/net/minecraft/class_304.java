// Stand-in for the host (Minecraft 1.21.4, KeyBinding): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_304 {
    public class_304() {
    }

    public boolean method_1434() {
        return false;
    }
}
