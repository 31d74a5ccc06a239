// Stand-in for the host (Minecraft 1.21.4, PlayerInventory: 36 main slots; 36-39 armour and 40 the off hand, read from the player): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_1661 implements class_1263 {
    private static final class_1304[] ARMOR = {class_1304.field_6166, class_1304.field_6172, class_1304.field_6174, class_1304.field_6169};
    private final class_1657 player;
    public final class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037);
    public int field_7545;

    public class_1661(class_1657 player) {
        this.player = player;
    }

    @Override
    public class_1799 method_5438(int slot) {
        if (slot < 36) return field_7547.get(slot);
        if (slot < 40) return player.method_6118(ARMOR[slot - 36]);
        return player.method_6079();
    }

    public void method_5447(int slot, class_1799 stack) {
        if (slot < 36) field_7547.set(slot, stack);
        else if (slot < 40) player.method_5673(ARMOR[slot - 36], stack);
        else player.method_6122(class_1268.field_5810, stack);
    }

    @Override
    public int method_5439() {
        return 41;
    }

    /** insertStack: into the first empty main slot. */
    public boolean method_7394(class_1799 stack) {
        for (int i = 0; i < 36; i++) {
            if (field_7547.get(i).method_7960()) {
                field_7547.set(i, stack);
                return true;
            }
        }
        return false;
    }
}
