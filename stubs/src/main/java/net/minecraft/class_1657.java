// Stand-in for the host (Minecraft 1.21.4, PlayerEntity: the inventory holds the main-hand stack): only what this mod uses, plain values, no game logic.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_1309 {
    private final class_1661 inventory = new class_1661(this);
    private final class_1796 itemCooldownManager = new class_1796();
    public class_1703 field_7512 = new class_1703() {
    };

    protected class_1657(class_1937 world, GameProfile profile) {
        super(class_1299.field_6097, world);
        if (profile == null) return;
        method_5826(profile.getId());
        method_5665(class_2561.method_43470(profile.getName()));
        // The player's own screen: the crafting result and grid (empty here), the armour from the head down, the main inventory, the hotbar, the off hand.
        class_1263 crafting = new class_1263() {
            @Override
            public class_1799 method_5438(int slot) {
                return class_1799.field_8037;
            }

            @Override
            public int method_5439() {
                return 5;
            }
        };
        field_7512.method_7621(new class_1735(crafting, 0, 154, 28));
        for (int i = 0; i < 4; i++) field_7512.method_7621(new class_1735(crafting, i + 1, 98 + i % 2 * 18, 18 + i / 2 * 18));
        for (int i = 0; i < 4; i++) field_7512.method_7621(new class_1735(inventory, 39 - i, 8, 8 + i * 18));
        for (int i = 0; i < 36; i++) field_7512.method_7621(new class_1735(inventory, (i + 9) % 36, 8 + i % 9 * 18, i < 27 ? 84 + i / 9 * 18 : 142));
        field_7512.method_7621(new class_1735(inventory, 40, 77, 62));
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1796 method_7357() {
        return itemCooldownManager;
    }

    @Override
    public class_1799 method_6118(class_1304 slot) {
        return slot == class_1304.field_6173 ? inventory.method_5438(inventory.field_7545) : super.method_6118(slot);
    }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack) {
        if (slot == class_1304.field_6173) inventory.method_5447(inventory.field_7545, stack);
        else super.method_5673(slot, stack);
    }

    /**
     * This is always fully charged here, whereas the game computes it from the ticks since the
     * last attack and the attack speed.
     */
    public float method_7261(float baseTime) {
        return 1.0f;
    }

    /**
     * This is never true here, whatever the game mode.
     */
    public boolean method_7337() {
        return false;
    }

    /**
     * This is empty here, so no open screen is closed.
     */
    public void method_7346() {
    }

    /** attack: no damage is modelled. */
    public void method_7324(class_1297 target) {
    }

    /** The player's eyes, as the game sets them: 1.62 up standing, 1.27 crouching. */
    @Override
    public float method_18381(class_4050 pose) {
        return pose == class_4050.field_18081 ? 1.27f : 1.62f;
    }
}
