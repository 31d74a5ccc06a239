// Stand-in for the host: the integrated server's player, the server's copy of the local player, as a class the mod's mixin is woven into.
// Its equipment and inventory are the local player's, as the game's sync keeps the two in step.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_1304;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_3222;

public class WovenServerPlayer extends class_3222 {
    public WovenServerPlayer() {
        super(null, new GameProfile(class_310.method_1551().method_1548().method_44717(), class_310.method_1551().method_1548().method_1676()));
    }

    /**
     * Shares the local player's own stacks, so a change shows on the client at once, unlike the
     * game's separate server copy.
     */
    @Override
    public class_1799 method_6118(class_1304 slot) {
        return class_310.method_1551().field_1724.method_6118(slot);
    }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack) {
        class_310.method_1551().field_1724.method_5673(slot, stack);
    }

    @Override
    public class_1661 method_31548() {
        return class_310.method_1551().field_1724.method_31548();
    }
}
