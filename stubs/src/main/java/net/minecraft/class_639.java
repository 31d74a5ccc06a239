// Stand-in for the host (Minecraft 1.21.4, ServerAddress: a host and a port, 25565 unless given): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_639 {
    final String host;
    final int port;

    public class_639(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /** parse: "host" or "host:port". */
    public static class_639 method_2950(String address) {
        // A bad port throws here, where the game gives an invalid address instead.
        int colon = address.lastIndexOf(':');
        return colon < 0 ? new class_639(address, 25565) : new class_639(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
    }
}
