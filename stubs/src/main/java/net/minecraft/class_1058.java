// Stand-in for the host (Minecraft 1.21.4, Sprite): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_1058 {
    public class_1058() {
    }

    /**
     * All four getters return 0 in this stub; the game's give the sprite's coordinates in its
     * atlas.
     */
    public float method_4575() {
        return 0f;
    }

    public float method_4577() {
        return 0f;
    }

    public float method_4593() {
        return 0f;
    }

    public float method_4594() {
        return 0f;
    }
}
