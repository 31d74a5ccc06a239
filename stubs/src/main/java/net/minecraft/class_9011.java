// Stand-in for the host (Minecraft 1.21.4, ScoreboardEntry): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_9011 {
    public class_9011() {
    }

    public class_2561 comp_2129() {
        return null;
    }

    public boolean method_55385() {
        return false;
    }

    public class_2561 method_55387() {
        return null;
    }
}
