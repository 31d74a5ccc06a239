// Stand-in for the host (Minecraft 1.21.4, Fog): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_9958 {
    public class_9958() {
    }
}
