// Stand-in for the host (Minecraft 1.21.4, RecipeBookScreen): only what this mod uses, plain values, no game logic.
package net.minecraft;

public abstract class class_10260 extends class_465<class_1703> {
    public class_10260(class_1703 handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
    }
}
