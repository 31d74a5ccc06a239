// Stand-in for the host (Minecraft 1.21.4, AddServerScreen): only what this mod uses, plain values, no game logic.
package net.minecraft;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

public class class_422 extends class_437 {
    protected final class_437 parent;
    protected final BooleanConsumer callback;
    protected final class_642 server;

    public class_422(class_437 parent, BooleanConsumer callback, class_642 server) {
        super(class_2561.method_43471("addServer.title"));
        this.parent = parent;
        this.callback = callback;
        this.server = server;
    }
}
