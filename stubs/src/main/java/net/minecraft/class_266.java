// Stand-in for the host (Minecraft 1.21.4, ScoreboardObjective): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_266 {
    private final class_2561 displayName;

    public class_266(class_2561 displayName) {
        this.displayName = displayName;
    }

    public class_2561 method_1114() {
        return displayName;
    }
}
