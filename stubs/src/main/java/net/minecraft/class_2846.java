// Stand-in for the host (Minecraft 1.21.4, PlayerActionC2SPacket): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_2846 implements class_2596<class_2547> {
    private final class_2847 action;

    /**
     * The position and direction are dropped, whereas Minecraft's packet keeps both.
     */
    public class_2846(class_2847 action, class_2338 pos, class_2350 direction) {
        this.action = action;
    }

    public class_2846.class_2847 method_12363() {
        return action;
    }

    public enum class_2847 {
        field_12975, field_12974;
    }
}
