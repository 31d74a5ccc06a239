// Stand-in for the host (Minecraft 1.21.4, StatusEffectSpriteManager): only what this mod uses, plain values, no game logic.
package net.minecraft;

/**
 * Every effect gets the same sprite here.
 */
public class class_4074 {
    private final class_1058 sprite = new class_1058();

    public class_4074() {
    }

    /** getSprite: the effect's sprite; the game's atlas always has one (the missing sprite at worst). */
    public class_1058 method_18663(class_6880 a0) {
        return sprite;
    }
}
