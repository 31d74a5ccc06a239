// Stand-in for the host (Minecraft 1.21.4, GameRenderer): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_757 {
    public class_757() {
    }

    public class_4184 method_19418() {
        return null;
    }
}
