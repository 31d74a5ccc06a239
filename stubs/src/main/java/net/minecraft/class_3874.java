// Stand-in for the host (Minecraft 1.21.4, SmokerScreen): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_3874 extends class_489 {
    public class_3874(class_1703 handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
    }
}
