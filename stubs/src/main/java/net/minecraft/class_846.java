// Stand-in for the host (Minecraft 1.21.4, ChunkBuilder): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_846 {
    public class_846() {
    }

    public static class class_851 {
        public class_851() {
        }
    }
}
