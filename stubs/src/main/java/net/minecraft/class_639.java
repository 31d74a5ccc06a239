// Stand-in for the host (Minecraft 1.21.4, ServerAddress): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_639 {
    public class_639() {
    }

    public static class_639 method_2950(String a0) {
        return null;
    }
}
