// Stand-in for the host (Minecraft 1.21.4, AlwaysSelectedEntryListWidget): only what this mod uses, plain values, no game logic.
package net.minecraft;

public abstract class class_4280<E extends class_350.class_351<E>> extends class_350<E> {
    protected class_4280(class_310 client, int width, int height, int y, int itemHeight) {
        super(client, width, height, y, itemHeight);
    }
}
