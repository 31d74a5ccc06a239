// Stand-in for the host: the client as the game's class is once the mod's accessor mixin is woven into it.
package net.minecraft.client.main;

import net.minecraft.class_310;
import net.minecraft.class_320;

import r.nexis.mixins.accessors.MinecraftClientSessionAccessor;

public class WovenClient extends class_310 implements MinecraftClientSessionAccessor {
    @Override
    public void setSessionField(class_320 session) {
        this.session = session;
    }
}
