// Stand-in for the host (Minecraft 1.21.4, ClientPlayNetworkHandler; a chat message sent prints "[server] chat: …", a command "[server] /…"): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class class_634 implements class_2547 {
    private final class_2535 connection;
    private final Map<UUID, class_640> playerList = new LinkedHashMap<>();

    public class_634(class_2535 connection) {
        this.connection = connection;
    }

    public class_2535 method_48296() {
        return connection;
    }

    public void method_45729(String message) {
        System.out.println("[server] chat: " + message);
    }

    public void method_45730(String command) {
        System.out.println("[server] /" + command);
    }

    public void method_52787(class_2596<?> packet) {
        connection.method_10743(packet);
    }

    public Collection<class_640> method_2880() {
        return playerList.values();
    }

    public class_640 method_2871(UUID uuid) {
        return playerList.get(uuid);
    }

    /** Adds a tab-list entry, as a player-list packet from the server would. */
    public void addPlayerListEntry(class_640 entry) {
        playerList.put(entry.method_2966().getId(), entry);
    }
}
