// Stand-in for the host (Minecraft 1.21.4, ConnectScreen: it opens, and a connection to the server is made, nothing sent): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_412 extends class_437 {
    private class_2535 connection;

    public class_412() {
        super(class_2561.method_43471("connect.connecting"));
    }

    /** connect: shows this screen and connects to the address. */
    public static void method_36877(class_437 parent, class_310 client, class_639 address, class_642 info, boolean quickPlay, class_9112 cookies) {
        class_412 screen = new class_412();
        client.method_1507(screen);
        // Connects here and sends nothing; the game connects on another thread, then logs in.
        screen.connection = class_2535.connect(address.host, address.port);
    }

    public class_2535 getConnection() {
        return connection;
    }
}
