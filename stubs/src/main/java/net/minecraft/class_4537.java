// Stand-in for the host (Minecraft 1.21.4, ThrowablePotionItem): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_4537 extends class_1812 {
    public class_4537(String name, int maxDamage) {
        super(name, maxDamage);
    }
}
