// Stand-in for the host (Minecraft 1.21.4, BossBarHud): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.Map;

public class class_337 {
    public Map field_2060;

    public class_337() {
    }
}
