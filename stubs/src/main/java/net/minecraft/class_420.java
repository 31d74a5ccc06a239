// Stand-in for the host (Minecraft 1.21.4, DirectConnectScreen: an address field and a join button that hands the address, once one is typed, to the callback; Cancel or closing answers it with false): only what this mod uses, plain values, no game logic.
package net.minecraft;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

public class class_420 extends class_437 {
    protected final class_437 parent;
    protected final BooleanConsumer callback;
    protected final class_642 server;
    private class_342 addressField;

    public class_420(class_437 parent, BooleanConsumer callback, class_642 server) {
        super(class_2561.method_43471("selectServer.direct"));
        this.parent = parent;
        this.callback = callback;
        this.server = server;
    }

    @Override
    protected void method_25426() {
        // The field starts empty; the game fills it with the last address used.
        addressField = method_37063(new class_342(field_22793, field_22789 / 2 - 100, 116, 200, 20, class_2561.method_43471("addServer.enterIp")));
        method_37063(class_4185.method_46430(class_2561.method_43471("selectServer.select"), button -> {
            // A blank address only returns here; the game keeps this button disabled until the
            // address is valid.
            if (addressField.method_1882().isBlank()) return;
            server.field_3761 = addressField.method_1882();
            callback.accept(true);
        }).method_46434(field_22789 / 2 - 100, field_22790 / 4 + 108, 200, 20).method_46431());
        method_37063(class_4185.method_46430(class_5244.field_24335, button -> method_25419())
                .method_46434(field_22789 / 2 - 100, field_22790 / 4 + 132, 200, 20).method_46431());
    }

    /** close: as Cancel, the callback is answered with false. */
    @Override
    public void method_25419() {
        callback.accept(false);
    }
}
