// Stand-in for the host (Minecraft 1.21.4, HitResult): only what this mod uses, plain values, no game logic.
package net.minecraft;

public abstract class class_239 {
    protected final class_243 pos;

    protected class_239(class_243 pos) {
        this.pos = pos;
    }

    public class_243 method_17784() {
        return pos;
    }

    public abstract class_240 method_17783();

    /** Its constants report their source names through name(), as the game's do (the names are strings the mapping leaves alone). */
    public enum class_240 {
        MISS, BLOCK, ENTITY;

        public static final class_240 field_1333 = MISS, field_1332 = BLOCK, field_1331 = ENTITY;
    }
}
