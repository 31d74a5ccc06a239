// Stand-in for the host (Minecraft 1.21.4, ClientPlayerEntity: the local player): only what this mod uses, plain values, no game logic.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_742 {
    public final class_744 field_3913 = new class_744();
    public final class_634 field_3944;

    public class_746(class_638 world, GameProfile profile, class_634 networkHandler) {
        super(world, profile);
        this.field_3944 = networkHandler;
    }

    public boolean method_3144() {
        return false;
    }

    /** closeHandledScreen */
    @Override
    public void method_7346() {
        // No close packet is sent here, unlike the game.
        class_310.method_1551().method_1507(null);
    }
}
