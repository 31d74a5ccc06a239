// Stand-in for the host: the game options as the game's class is once the mod's accessor mixin is woven into it.
package net.minecraft.client.main;

import net.minecraft.class_315;
import net.minecraft.class_5498;

import r.nexis.mixins.accessors.GameOptionsAccessor;

public class WovenOptions extends class_315 implements GameOptionsAccessor {
    @Override
    public void setPerspectiveField(class_5498 perspective) {
        method_31043(perspective);
    }
}
