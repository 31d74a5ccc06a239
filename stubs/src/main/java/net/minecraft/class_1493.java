// Stand-in for the host (Minecraft 1.21.4, WolfEntity: its collar colour, stored as set; it implements the mod's accessor, as the woven class does): only what this mod uses, plain values, no game logic.
package net.minecraft;

import r.nexis.mixins.accessors.WolfEntityAccessor;

public class class_1493 extends class_1321 implements WolfEntityAccessor {
    private class_1767 collarColor;

    public class_1493(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    /** getCollarColor */
    public class_1767 method_6713() {
        return collarColor;
    }

    @Override
    public void nexis$setCollarColor(class_1767 color) {
        collarColor = color;
    }
}
