// Stand-in for the host: the wolf as the game's class is once the mod's accessor mixin is woven into it.
package net.minecraft.client.main;

import net.minecraft.class_1299;
import net.minecraft.class_1493;
import net.minecraft.class_1767;
import net.minecraft.class_1937;

import r.nexis.mixins.accessors.WolfEntityAccessor;

public class WovenWolf extends class_1493 implements WolfEntityAccessor {
    public WovenWolf(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public void nexis$setCollarColor(class_1767 color) {
        collarColor = color;
    }
}
