// Stand-in for the host (Minecraft 1.21.4, DebugHud): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_340 {
    public class_340() {
    }

    public boolean method_53536() {
        return false;
    }
}
