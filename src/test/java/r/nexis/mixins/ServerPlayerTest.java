package r.nexis.mixins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1304;
import net.minecraft.class_1802;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

import r.nexis.Game;

class ServerPlayerTest {
    @Test
    void inSingleplayerTheServerPlayersTickMovesTheArmourIntoTheInventory() {
        Game.play("kick bye", "join singleplayer");
        class_310 mc = class_310.method_1551();
        try {
            assertTrue(mc.method_1542());
            Game.play("give minecraft:diamond_chestplate 1 38", "tick");
            assertTrue(mc.field_1724.method_6118(class_1304.field_6174).method_7960(), "the chestplate is off");
            assertEquals(class_1802.field_8058, mc.field_1724.method_31548().method_5438(0).method_7909());
        } finally {
            Game.play("kick bye", "join");
        }
    }
}
