// Stand-in for the host (Minecraft 1.21.4, DirectConnectScreen): only what this mod uses, plain values, no game logic.
package net.minecraft;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

public class class_420 extends class_437 {
    protected final class_437 parent;
    protected final BooleanConsumer callback;
    protected final class_642 server;

    public class_420(class_437 parent, BooleanConsumer callback, class_642 server) {
        super(class_2561.method_43471("selectServer.direct"));
        this.parent = parent;
        this.callback = callback;
        this.server = server;
    }
}
