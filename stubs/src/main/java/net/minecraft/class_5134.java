// Stand-in for the host (Minecraft 1.21.4, EntityAttributes: the attributes this mod names): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_5134 {
    public static final class_6880<class_1320> field_23721 = register("attack_damage");
    public static final class_6880<class_1320> field_23724 = register("armor");
    public static final class_6880<class_1320> field_23725 = register("armor_toughness");

    private static class_6880<class_1320> register(String name) {
        class_1320 attribute = class_2378.method_10230(class_7923.field_41190, class_2960.method_60656(name), new class_1320());
        return () -> attribute;
    }
}
