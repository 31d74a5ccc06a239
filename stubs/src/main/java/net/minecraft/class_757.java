// Stand-in for the host (Minecraft 1.21.4, GameRenderer): holds the one camera; no game logic.
package net.minecraft;

public class class_757 {
    private final class_4184 camera = new class_4184();

    public class_757() {
    }

    public class_4184 method_19418() {
        return camera;
    }
}
