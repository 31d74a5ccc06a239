// Stand-in for the host (Minecraft 1.21.4, BossBar): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.UUID;

public abstract class class_1259 {
    private final UUID uuid;
    protected class_2561 name;

    protected class_1259(UUID uuid, class_2561 name) {
        this.uuid = uuid;
        this.name = name;
    }

    public UUID method_5407() {
        return uuid;
    }

    public class_2561 method_5414() {
        return name;
    }
}
