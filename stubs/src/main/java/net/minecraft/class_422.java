// Stand-in for the host (Minecraft 1.21.4, AddServerScreen: the name and address fields filled from the server entry; Done writes them into it and answers the callback with true, Cancel with false): only what this mod uses, plain values, no game logic.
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

    @Override
    protected void method_25426() {
        class_342 nameField = method_37063(new class_342(field_22793, field_22789 / 2 - 100, 66, 200, 20, class_2561.method_43471("addServer.enterName")));
        nameField.method_1852(server.field_3752);
        class_342 addressField = method_37063(new class_342(field_22793, field_22789 / 2 - 100, 106, 200, 20, class_2561.method_43471("addServer.enterIp")));
        addressField.method_1880(128);
        addressField.method_1852(server.field_3761);
        // Done can always be pressed here; the game's AddServerScreen enables it only while the
        // address field holds a valid address.
        method_37063(class_4185.method_46430(class_2561.method_43471("addServer.add"), button -> {
            server.field_3752 = nameField.method_1882();
            server.field_3761 = addressField.method_1882();
            callback.accept(true);
        }).method_46434(field_22789 / 2 - 100, field_22790 / 4 + 114, 200, 20).method_46431());
        method_37063(class_4185.method_46430(class_5244.field_24335, button -> method_25419())
                .method_46434(field_22789 / 2 - 100, field_22790 / 4 + 138, 200, 20).method_46431());
    }

    /** close: as Cancel, the callback is answered with false. */
    @Override
    public void method_25419() {
        callback.accept(false);
    }
}
