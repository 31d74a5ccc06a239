// Stand-in for the host (Minecraft 1.21.4, ScoreboardObjective): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_266 {
    public class_266() {
    }

    public class_2561 method_1114() {
        return null;
    }
}
