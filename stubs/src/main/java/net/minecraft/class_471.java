// Stand-in for the host (Minecraft 1.21.4, AnvilScreen): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_471 extends class_4894 {
    public class_471(class_1703 handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
    }
}
