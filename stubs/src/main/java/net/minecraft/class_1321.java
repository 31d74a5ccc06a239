// Stand-in for the host (Minecraft 1.21.4, TameableEntity): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.UUID;

public abstract class class_1321 extends class_1429 {
    protected class_1321(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    /**
     * This is always false here, and the setters below store nothing, unlike the game's tameable
     * entity.
     */
    public boolean method_24345() {
        return false;
    }

    public void method_24346(boolean a0) {
    }

    public void method_6173(boolean a0, boolean a1) {
    }

    public void method_6174(UUID a0) {
    }
}
