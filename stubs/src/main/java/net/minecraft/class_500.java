// Stand-in for the host (Minecraft 1.21.4, MultiplayerScreen): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_500 extends class_437 {
    public class_4267 field_3043;

    protected final class_437 parent;

    public class_500(class_437 parent) {
        super(class_2561.method_43471("multiplayer.title"));
        this.parent = parent;
    }

    protected void method_20121() {
    }

    public class_641 method_2529() {
        // Gives null here; the game gives the screen's saved server list.
        return null;
    }

    public void method_2531(class_4267.class_504 a0) {
    }

    public void method_2536() {
    }

    public class_644 method_2538() {
        return null;
    }
}
