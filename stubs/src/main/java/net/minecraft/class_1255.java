// Stand-in for the host (Minecraft 1.21.4, ThreadExecutor): only what this mod uses, plain values, no game logic.
package net.minecraft;

public abstract class class_1255 {
    public class_1255() {
    }

    public void execute(Runnable a0) {
    }
}
