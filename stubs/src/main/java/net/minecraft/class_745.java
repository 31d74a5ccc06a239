// Stand-in for the host (Minecraft 1.21.4, OtherClientPlayerEntity): only what this mod uses, plain values, no game logic.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_745 extends class_742 {
    public class_745(class_638 world, GameProfile profile) {
        super(world, profile);
    }
}
