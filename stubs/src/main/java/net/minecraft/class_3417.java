// Stand-in for the host (Minecraft 1.21.4, SoundEvents): only what this mod uses, plain values, no game logic.
package net.minecraft;

/**
 * Every sound here has a null id, unlike the game's registered sound events.
 */
public class class_3417 {
    public static final class_3414 field_14575 = new class_3414();
    public static final class_3414 field_14724 = new class_3414();
    public static final class_3414 field_14938 = new class_3414();
    public static final class_3414 field_15051 = new class_3414();
    public static final class_3414 field_18055 = new class_3414();
    public static final class_3414 field_18056 = new class_3414();

    public class_3417() {
    }
}
