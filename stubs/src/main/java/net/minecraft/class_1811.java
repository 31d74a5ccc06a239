// Stand-in for the host (Minecraft 1.21.4, RangedWeaponItem): only what this mod uses, plain values, no game logic.
package net.minecraft;

public abstract class class_1811 extends class_1792 {
    protected class_1811(String name, int maxDamage) {
        super(name, maxDamage);
    }
}
