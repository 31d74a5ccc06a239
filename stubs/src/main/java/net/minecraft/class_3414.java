// Stand-in for the host (Minecraft 1.21.4, SoundEvent): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_3414 {
    public class_3414() {
    }
}
