// Stand-in for the host (Minecraft 1.21.4, ServerPlayerEntity): only what this mod uses, plain values, no game logic.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_3222 extends class_1657 {
    public class_3222(class_1937 world, GameProfile profile) {
        super(world, profile);
    }

    /**
     * The body is empty here, whereas Minecraft runs the server-side player tick.
     */
    public void method_14226() {
    }
}
