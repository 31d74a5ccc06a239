// Stand-in for the host (Minecraft 1.21.4, Vec3i): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_2382 {
    public class_2382() {
    }

    public int method_10260() {
        return 0;
    }

    public int method_10263() {
        return 0;
    }

    public int method_10264() {
        return 0;
    }

    public String method_23854() {
        return "";
    }
}
