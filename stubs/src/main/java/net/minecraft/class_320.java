// Stand-in for the host (Minecraft 1.21.4, Session): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.Optional;
import java.util.UUID;

public class class_320 {
    private final String username;
    private final UUID uuid;
    private final String accessToken;

    /**
     * The xuid, client id and account type are dropped, whereas Minecraft's Session keeps them.
     */
    public class_320(String username, UUID uuid, String accessToken, Optional<String> xuid, Optional<String> clientId,
                     class_321 accountType) {
        this.username = username;
        this.uuid = uuid;
        this.accessToken = accessToken;
    }

    public String method_1676() {
        return username;
    }

    public UUID method_44717() {
        return uuid;
    }

    public enum class_321 {
        field_1990
    }
}
