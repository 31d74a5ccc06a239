// Stand-in for the host (Minecraft 1.21.4, AbstractClientPlayerEntity): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.function.BinaryOperator;

import com.mojang.authlib.GameProfile;

public abstract class class_742 extends class_1657 {
    protected class_742(class_638 world, GameProfile profile) {
        super(world, profile);
    }

    /** What a mixin woven into getSkinTextures leaves as its value (the launcher sets it). */
    public static BinaryOperator<Object> woven = (player, textures) -> textures;

    /** getSkinTextures: the default skin, no cape. */
    public class_8685 method_52814() {
        return (class_8685) woven.apply(this, new class_8685(class_2960.method_60656("textures/entity/player/wide/steve.png"), null, null, null, null, false));
    }
}
