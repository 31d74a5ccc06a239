// Stand-in for the host (Minecraft 1.21.4, PlayerListEntry): only what this mod uses, plain values, no game logic.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
    public class_640() {
    }

    public int method_2959() {
        return 0;
    }

    public GameProfile method_2966() {
        return null;
    }

    public class_2561 method_2971() {
        return null;
    }
}
