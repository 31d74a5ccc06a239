// Stand-in for the host (Minecraft 1.21.4, ArmorItem): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_1738 extends class_1792 {
    public class_1738(String name, int maxDamage) {
        super(name, maxDamage);
    }
}
