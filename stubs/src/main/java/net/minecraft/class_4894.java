// Stand-in for the host (Minecraft 1.21.4, ForgingScreen): only what this mod uses, plain values, no game logic.
package net.minecraft;

public abstract class class_4894 extends class_465<class_1703> {
    public class_4894(class_1703 handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
    }
}
