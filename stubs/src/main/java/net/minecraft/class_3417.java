// Stand-in for the host (Minecraft 1.21.4, SoundEvents): only what this mod uses, plain values, no game logic.
package net.minecraft;

/**
 * Unlike the game, these sounds are built from ids without entering the sound registry.
 */
public class class_3417 {
    public static final class_3414 field_14575 = class_3414.method_47908(class_2960.method_60656("entity.wolf.growl"));
    public static final class_3414 field_14724 = class_3414.method_47908(class_2960.method_60656("entity.wolf.ambient"));
    public static final class_3414 field_14938 = class_3414.method_47908(class_2960.method_60656("entity.cat.hiss"));
    public static final class_3414 field_15051 = class_3414.method_47908(class_2960.method_60656("entity.cat.ambient"));
    public static final class_3414 field_18055 = class_3414.method_47908(class_2960.method_60656("entity.fox.aggro"));
    public static final class_3414 field_18056 = class_3414.method_47908(class_2960.method_60656("entity.fox.ambient"));

    public class_3417() {
    }
}
