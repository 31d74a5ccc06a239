// Stand-in for the host (Minecraft 1.21.4, DisconnectedScreen: shown with the reason when the server ends the connection): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_419 extends class_437 {
    private final class_437 parent;
    private final class_2561 reason;

    /**
     * Lays out nothing; the game's screen shows the reason and a button back.
     */
    public class_419(class_437 parent, class_2561 title, class_2561 reason) {
        super(title);
        this.parent = parent;
        this.reason = reason;
    }

    @Override
    public boolean method_25422() {
        return false;
    }
}
