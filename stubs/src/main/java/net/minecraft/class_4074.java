// Stand-in for the host (Minecraft 1.21.4, StatusEffectSpriteManager): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_4074 {
    public class_4074() {
    }

    public class_1058 method_18663(class_6880 a0) {
        return null;
    }
}
