// Stand-in for the host (Minecraft 1.21.4, BossBarHud): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Values may be any boss bar here, while the game's map holds only client boss bars.
 */
public class class_337 {
    public final Map<UUID, class_1259> field_2060 = new LinkedHashMap<>();
}
