// Stand-in for the host (Minecraft 1.21.4, ClientBossBar): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.UUID;

/**
 * Built from an id and a name alone; the game's constructor also takes percent, color, style and
 * flags.
 */
public class class_345 extends class_1259 {
    public class_345(UUID uuid, class_2561 name) {
        super(uuid, name);
    }
}
