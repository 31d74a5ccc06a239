// Stand-in for the host (Minecraft 1.21.4, LanServerInfo): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_1131 {
    private final String motd;
    private final String addressPort;

    public class_1131(String motd, String addressPort) {
        this.motd = motd;
        this.addressPort = addressPort;
    }

    public String method_4812() {
        return motd;
    }

    public String method_4813() {
        return addressPort;
    }
}
