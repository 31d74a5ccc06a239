// Stand-in for the host: the pause menu as the game's class is once the mod's accessor and mixin are woven into it.
package net.minecraft.client.main;

import net.minecraft.class_4185;
import net.minecraft.class_433;

import r.nexis.mixins.accessors.GameMenuScreenAccessor;

public class WovenGameMenuScreen extends class_433 implements GameMenuScreenAccessor {
    public WovenGameMenuScreen() {
        super(true);
    }

    @Override
    public class_4185 getExitButton() {
        return exitButton;
    }

    /** init, with GameMenuScreenMixin's handler at its tail. */
    @Override
    protected void method_25426() {
        super.method_25426();
        Main.call(this, "render.GameMenuScreenMixin", "modifyDisconnectButton");
    }
}
