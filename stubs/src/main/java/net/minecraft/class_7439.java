// Stand-in for the host (Minecraft 1.21.4, GameMessageS2CPacket): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_7439 implements class_2596 {
    private final class_2561 content;

    public class_7439(class_2561 content, boolean overlay) {
        // The overlay flag is dropped here; the game keeps it.
        this.content = content;
    }

    public class_2561 comp_763() {
        return content;
    }
}
