// Stand-in for the host: the integrated server's player, the server's copy of the local player, as a class the mod's mixin is woven into.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_310;
import net.minecraft.class_3222;

public class WovenServerPlayer extends class_3222 {
    public WovenServerPlayer() {
        super(null, new GameProfile(class_310.method_1551().method_1548().method_44717(), class_310.method_1551().method_1548().method_1676()));
    }
}
