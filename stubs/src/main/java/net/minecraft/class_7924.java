// Stand-in for the host (Minecraft 1.21.4, RegistryKeys): the registry keys this mod names.
package net.minecraft;

public class class_7924 {
    public static final class_5321<class_2378<class_1887>> field_41265 = class_5321.method_29180(class_2960.method_60656("enchantment"));
}
