package r.nexis.functions.impl.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static r.nexis.functions.api.Modules.get;
import static r.nexis.functions.api.Modules.set;
import static r.nexis.functions.api.Modules.slotSelectedByBind;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2535;
import net.minecraft.class_2886;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.junit.jupiter.api.Test;

import r.nexis.Game;
import r.nexis.functions.api.Function;

class PlayerModulesTest {
    private final class_310 mc = class_310.method_1551();

    @Test
    void ftHelperSelectsTheSlotOfTheBoundItem() {
        assertEquals(5, slotSelectedByBind("FTHelper", "Эндер-жемчуг", 293, class_1802.field_8634, 5));
    }

    @Test
    void fastXpThrowsBottlesWhileBindAndUseAreHeld() throws InterruptedException {
        Function fastXp = get("FastXP");
        class_1661 inventory = mc.field_1724.method_31548();
        inventory.method_5447(0, new class_1799(class_1802.field_8287, 64));
        class_2535 connection = mc.method_1562().method_48296();
        long before = connection.getSentPackets().stream().filter(p -> p instanceof class_2886).count();
        set(fastXp, "Бинд", 79);
        fastXp.setState(true);
        // The player holds the bind key and the use key; at 10 a second, a bottle goes every 100 ms.
        class_3675.setKeyHeld(79, true);
        mc.field_1690.field_1904.method_23481(true);
        try {
            Game.play("tick");
            Thread.sleep(120);
            Game.play("tick");
            Thread.sleep(120);
            Game.play("tick");
            assertEquals(before + 2, connection.getSentPackets().stream().filter(p -> p instanceof class_2886).count());
        } finally {
            class_3675.setKeyHeld(79, false);
            mc.field_1690.field_1904.method_23481(false);
            fastXp.setState(false);
            set(fastXp, "Бинд", -1);
            inventory.method_5447(0, class_1799.field_8037);
        }
    }

    @Test
    void teammateHelperSendsItsCoordinates() {
        Function helper = get("TeammateHelper");
        set(helper, "Ник", "Alex");
        set(helper, "Бинд отправки", 290);
        helper.setState(true);
        try {
            assertTrue(Game.play("key 290").contains("[server] /msg Alex твои 0 64 0"));
        } finally {
            helper.setState(false);
            set(helper, "Ник", "");
            set(helper, "Бинд отправки", -1);
        }
    }
}
