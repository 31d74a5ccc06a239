// Stand-in for the host (Minecraft 1.21.4, PlayerInput): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_10185 {
    public class_10185() {
    }

    public class_10185(boolean a0, boolean a1, boolean a2, boolean a3, boolean a4, boolean a5, boolean a6) {
    }

    public boolean comp_3159() {
        return false;
    }

    public boolean comp_3160() {
        return false;
    }

    public boolean comp_3161() {
        return false;
    }

    public boolean comp_3162() {
        return false;
    }

    public boolean comp_3163() {
        return false;
    }

    public boolean comp_3164() {
        return false;
    }

    public boolean comp_3165() {
        return false;
    }
}
