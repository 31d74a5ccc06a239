// Stand-in for the host: the local player as the game's classes are once the mod's accessor mixin and PlayerEntityMixin are woven in.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_1297;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_746;

import r.nexis.mixins.accessors.ClientPlayerEntityAccessor;

class WovenPlayer extends class_746 implements ClientPlayerEntityAccessor {
    WovenPlayer(class_638 world, GameProfile profile, class_634 networkHandler) {
        super(world, profile, networkHandler);
    }

    @Override
    public float getLastYaw() {
        return field_5982;
    }

    /** attack, with PlayerEntityMixin's handler at its head. */
    @Override
    public void method_7324(class_1297 target) {
        if (!Main.call(this, "player.PlayerEntityMixin", "onAttack", target)) super.method_7324(target);
    }
}
