// Stand-in for the host (Minecraft 1.21.4, LanServerInfo): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_1131 {
    public class_1131() {
    }

    public String method_4812() {
        return "";
    }

    public String method_4813() {
        return "";
    }
}
