// Stand-in for the host (Minecraft 1.21.4, Registries: a few vanilla blocks, and the items, particle types and attributes the mod names): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_7923 {
    public static final class_7922<class_2248> field_41175 = new class_2348<>("air");
    public static final class_7922<class_1792> field_41178 = new class_2348<>("air");
    public static final class_2378<class_2396<?>> field_41180 = new class_2370<>();
    public static final class_2378<class_1320> field_41190 = new class_2370<>();

    static {
        // Only these blocks are registered here, unlike the game's block registry, which holds
        // every vanilla block.
        String[][] blocks = {{"air", "Air"}, {"stone", "Stone"}, {"granite", "Granite"}, {"diorite", "Diorite"},
                {"andesite", "Andesite"}, {"deepslate", "Deepslate"}, {"cobblestone", "Cobblestone"},
                {"coal_ore", "Coal Ore"}, {"iron_ore", "Iron Ore"}, {"gold_ore", "Gold Ore"},
                {"redstone_ore", "Redstone Ore"}, {"lapis_ore", "Lapis Lazuli Ore"}, {"diamond_ore", "Diamond Ore"},
                {"emerald_ore", "Emerald Ore"}, {"ancient_debris", "Ancient Debris"}, {"obsidian", "Obsidian"},
                {"chest", "Chest"}, {"spawner", "Monster Spawner"}, {"cocoa", "Cocoa"}, {"fire", "Fire"},
                {"powder_snow", "Powder Snow"}, {"short_grass", "Short Grass"}, {"tall_grass", "Tall Grass"}};
        for (String[] block : blocks) {
            class_2378.method_10230(field_41175, class_2960.method_60656(block[0]), new class_2248(block[1]));
        }
        for (String attribute : new String[]{"max_health", "movement_speed", "attack_speed"}) {
            class_2378.method_10230(field_41190, class_2960.method_60656(attribute), new class_1320());
        }
        // Only seven particle types are registered here; the game's registry holds every vanilla
        // type.
        for (String particle : new String[]{"explosion", "explosion_emitter", "gust", "small_gust", "sonic_boom", "flash", "totem_of_undying"}) {
            class_2378.method_10230(field_41180, class_2960.method_60656(particle), new class_2400());
        }
    }
}
