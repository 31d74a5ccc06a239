// Stand-in for the host (Minecraft 1.21.4, PlayerListEntry): only what this mod uses, plain values, no game logic.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
    private final GameProfile profile;
    private int latency;
    private class_2561 displayName;

    public class_640(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile method_2966() {
        return profile;
    }

    public int method_2959() {
        return latency;
    }

    public void method_2970(int latency) {
        this.latency = latency;
    }

    public class_2561 method_2971() {
        return displayName;
    }

    public void method_2962(class_2561 displayName) {
        this.displayName = displayName;
    }
}
