// Stand-in for the host (Minecraft 1.21.4, CraftingScreen): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_479 extends class_10260 {
    public class_479(class_1703 handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
    }
}
