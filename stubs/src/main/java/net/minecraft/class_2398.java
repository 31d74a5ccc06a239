// Stand-in for the host (Minecraft 1.21.4, ParticleTypes): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_2398 {
    public static final class_2400 field_11205 = new class_2400();

    public class_2398() {
    }
}
