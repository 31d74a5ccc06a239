// Stand-in for the host (Minecraft 1.21.4, BossBar): only what this mod uses, plain values, no game logic.
package net.minecraft;

public abstract class class_1259 {
    public class_1259() {
    }

    public class_2561 method_5414() {
        return null;
    }
}
