// Stand-in for the host (Minecraft 1.21.4, ContainerWidget): only what this mod uses, plain values, no game logic.
package net.minecraft;

public abstract class class_9017 extends class_339 implements class_4069 {
    protected class_9017(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }
}
