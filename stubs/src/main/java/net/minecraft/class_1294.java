// Stand-in for the host (Minecraft 1.21.4, StatusEffects): the effects this mod names.
package net.minecraft;

public class class_1294 {
    public static final class_6880<class_1291> field_5899 = register("poison");
    public static final class_6880<class_1291> field_5901 = register("mining_fatigue");
    public static final class_6880<class_1291> field_5903 = register("hunger");
    public static final class_6880<class_1291> field_5904 = register("speed");
    public static final class_6880<class_1291> field_5905 = register("invisibility");
    public static final class_6880<class_1291> field_5907 = register("resistance");
    public static final class_6880<class_1291> field_5909 = register("slowness");
    public static final class_6880<class_1291> field_5910 = register("strength");
    public static final class_6880<class_1291> field_5911 = register("weakness");
    public static final class_6880<class_1291> field_5912 = register("glowing");
    public static final class_6880<class_1291> field_5914 = register("health_boost");
    public static final class_6880<class_1291> field_5915 = register("instant_health");
    public static final class_6880<class_1291> field_5916 = register("nausea");
    public static final class_6880<class_1291> field_5917 = register("haste");
    public static final class_6880<class_1291> field_5918 = register("fire_resistance");
    public static final class_6880<class_1291> field_5919 = register("blindness");
    public static final class_6880<class_1291> field_5920 = register("wither");
    public static final class_6880<class_1291> field_5921 = register("instant_damage");
    public static final class_6880<class_1291> field_5924 = register("regeneration");

    /**
     * Each holder always gives the one effect made here, keyed from the name (speed gives
     * effect.minecraft.speed); unlike the game's, nothing is put into a registry.
     */
    private static class_6880<class_1291> register(String name) {
        class_1291 effect = new class_1291("effect.minecraft." + name);
        return () -> effect;
    }
}
