// Stand-in for the host (Minecraft 1.21.4, PersistentProjectileEntity, with the mod's accessor as woven; it never sticks in a block here): only what this mod uses, plain values, no game logic.
package net.minecraft;

import r.nexis.mixins.accessors.PersistentProjectileEntityAccessor;

public abstract class class_1665 extends class_1676 implements PersistentProjectileEntityAccessor {
    protected class_1665(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    /** isInGround */
    @Override
    public boolean nexis$isInGround() {
        return false;
    }
}
