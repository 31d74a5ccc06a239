// Stand-in for the host (Minecraft 1.21.4, Items): the items this mod names or tells apart by type, registered under their vanilla ids.
package net.minecraft;

public class class_1802 {
    /**
     * Only the items listed here exist in this registry, and any other vanilla item id is absent.
     */
    public static final class_1792 field_8162 = register("air", new class_1792("Air", 0));
    public static final class_1792 field_8102 = register("bow", new class_1753("Bow", 384));
    public static final class_1792 field_8287 = register("experience_bottle", new class_1779("Bottle o' Enchanting", 0));
    public static final class_1792 field_8288 = register("totem_of_undying", new class_1792("Totem of Undying", 0));
    public static final class_1792 field_8436 = register("splash_potion", new class_4537("Splash Potion", 0));
    public static final class_1792 field_8449 = register("ender_eye", new class_1792("Eye of Ender", 0));
    public static final class_1792 field_8479 = register("sugar", new class_1792("Sugar", 0));
    public static final class_1792 field_8551 = register("dried_kelp", new class_1792("Dried Kelp", 0));
    public static final class_1792 field_8614 = register("phantom_membrane", new class_1792("Phantom Membrane", 0));
    public static final class_1792 field_8634 = register("ender_pearl", new class_1776("Ender Pearl", 0));
    public static final class_1792 field_22021 = register("netherite_scrap", new class_1792("Netherite Scrap", 0));
    public static final class_1792 field_8463 = register("golden_apple", new class_1792("Golden Apple", 0));
    public static final class_1792 field_8367 = register("enchanted_golden_apple", new class_1792("Enchanted Golden Apple", 0));
    public static final class_1792 field_8833 = register("elytra", new class_1792("Elytra", 432));
    public static final class_1792 field_8069 = register("tnt_minecart", new class_1792("Minecart with TNT", 0));
    public static final class_1792 field_8129 = register("rail", new class_1792("Rail", 0));
    public static final class_1792 field_8848 = register("powered_rail", new class_1792("Powered Rail", 0));
    public static final class_1792 field_8211 = register("detector_rail", new class_1792("Detector Rail", 0));
    public static final class_1792 field_8655 = register("activator_rail", new class_1792("Activator Rail", 0));
    public static final class_1792 field_49098 = register("wind_charge", new class_1792("Wind Charge", 0));
    public static final class_1792 field_49814 = register("mace", new class_1792("Mace", 500));
    public static final class_1792 field_8598 = register("enchanted_book", new class_1792("Enchanted Book", 0));
    /**
     * Swords and axes are plain items here, not instances of the game's sword and axe item
     * classes.
     */
    public static final class_1792 field_22022 = register("netherite_sword", new class_1792("Netherite Sword", 2031));
    public static final class_1792 field_8802 = register("diamond_sword", new class_1792("Diamond Sword", 1561));
    public static final class_1792 field_8371 = register("iron_sword", new class_1792("Iron Sword", 250));
    public static final class_1792 field_8528 = register("stone_sword", new class_1792("Stone Sword", 131));
    public static final class_1792 field_8091 = register("wooden_sword", new class_1792("Wooden Sword", 59));
    public static final class_1792 field_8845 = register("golden_sword", new class_1792("Golden Sword", 32));
    public static final class_1792 field_22025 = register("netherite_axe", new class_1792("Netherite Axe", 2031));
    public static final class_1792 field_8556 = register("diamond_axe", new class_1792("Diamond Axe", 1561));
    public static final class_1792 field_8475 = register("iron_axe", new class_1792("Iron Axe", 250));
    public static final class_1792 field_8062 = register("stone_axe", new class_1792("Stone Axe", 131));
    public static final class_1792 field_8406 = register("wooden_axe", new class_1792("Wooden Axe", 59));
    public static final class_1792 field_8825 = register("golden_axe", new class_1792("Golden Axe", 32));
    public static final class_1792 field_22027 = register("netherite_helmet", new class_1738("Netherite Helmet", 407));
    public static final class_1792 field_22028 = register("netherite_chestplate", new class_1738("Netherite Chestplate", 592));
    public static final class_1792 field_22029 = register("netherite_leggings", new class_1738("Netherite Leggings", 555));
    public static final class_1792 field_22030 = register("netherite_boots", new class_1738("Netherite Boots", 481));
    public static final class_1792 field_8805 = register("diamond_helmet", new class_1738("Diamond Helmet", 363));
    public static final class_1792 field_8058 = register("diamond_chestplate", new class_1738("Diamond Chestplate", 528));
    public static final class_1792 field_8348 = register("diamond_leggings", new class_1738("Diamond Leggings", 495));
    public static final class_1792 field_8285 = register("diamond_boots", new class_1738("Diamond Boots", 429));
    public static final class_1792 field_8399 = register("crossbow", new class_1764("Crossbow", 465));
    public static final class_1792 field_8547 = register("trident", new class_1835("Trident", 250));
    public static final class_1792 field_8639 = register("firework_rocket", new class_1781("Firework Rocket", 0));
    public static final class_1792 field_8543 = register("snowball", new class_1823("Snowball", 0));
    public static final class_1792 field_8803 = register("egg", new class_1771("Egg", 0));
    public static final class_1792 field_8814 = register("fire_charge", new class_1792("Fire Charge", 0));

    private static class_1792 register(String id, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(id), item);
    }
}
