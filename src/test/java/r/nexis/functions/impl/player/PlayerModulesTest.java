/*
 * Checks player modules against the booted client: each test fetches a module by name, binds a
 * setting to a key, enables it, then drives input and ticks through Game.play and checks the
 * selected slot, the count of sent packets of one type, the view angles or the printed output. The
 * client is the shared singleton, so every test undoes its changes in finally (module off, bind
 * back to -1, slots and entities removed) to keep later tests unaffected.
 */
package r.nexis.functions.impl.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static r.nexis.functions.api.Modules.get;
import static r.nexis.functions.api.Modules.set;
import static r.nexis.functions.api.Modules.slotSelectedByBind;

import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_1297;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2535;
import net.minecraft.class_2596;
import net.minecraft.class_2824;
import net.minecraft.class_2886;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_3966;
import net.minecraft.class_745;

import org.junit.jupiter.api.Test;

import r.nexis.Game;
import r.nexis.functions.api.Function;

class PlayerModulesTest {
    private final class_310 mc = class_310.method_1551();

    @Test
    void ftHelperSelectsTheSlotOfTheBoundItem() {
        // Modules puts the item in slot 5 and resets the selection to 0 afterwards, so 5 can only
        // come from the module switching to the bound item.
        assertEquals(5, slotSelectedByBind("FTHelper", "Эндер-жемчуг", 293, class_1802.field_8634, 5));
    }

    @Test
    void fastXpThrowsBottlesWhileBindAndUseAreHeld() throws InterruptedException {
        Function fastXp = get("FastXP");
        class_1661 inventory = mc.field_1724.method_31548();
        inventory.method_5447(0, new class_1799(class_1802.field_8287, 64));
        class_2535 connection = mc.method_1562().method_48296();
        // Packets from earlier tests stay in the connection's list, so the check counts only the
        // rise over this baseline.
        long before = connection.getSentPackets().stream().filter(p -> p instanceof class_2886).count();
        set(fastXp, "Бинд", 79);
        fastXp.setState(true);
        // The player holds the bind key and the use key; at 10 a second, a bottle goes every 100 ms.
        class_3675.setKeyHeld(79, true);
        mc.field_1690.field_1904.method_23481(true);
        try {
            // The ticks are 120 ms apart, more than the 100 ms interval, and across the three
            // ticks exactly two throws are expected.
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
            // Slot 0 is emptied so the 64 stacked items do not leak into other tests.
            inventory.method_5447(0, class_1799.field_8037);
        }
    }

    @Test
    void autoSwapsOpenWheelTakesTheLeftClickAndTheMouseFromTheGame() {
        Function autoSwap = get("AutoSwap");
        class_745 rival = new class_745(mc.field_1687, new GameProfile(UUID.randomUUID(), "Swapped"));
        rival.method_5808(0.5, 64, 2.5, 180, 0);
        mc.field_1687.method_53875(rival);
        // With the crosshair on the new player, a plain left click would attack it, which is what
        // the wheel must suppress.
        mc.field_1765 = new class_3966(rival);
        List<class_2596<?>> sent = mc.method_1562().method_48296().getSentPackets();
        long attacks = sent.stream().filter(p -> p instanceof class_2824).count();
        // Yaw and pitch are recorded first, so the check can prove that the 200, 50 mouse move did
        // not turn the player.
        List<Float> view = List.of(mc.field_1724.method_36454(), mc.field_1724.method_36455());
        set(autoSwap, "Колесо", 79);
        autoSwap.setState(true);
        try {
            // The wheel's key held, a left click and the mouse moved while it is.
            Game.play("key 79+mouse0", "move 200 50");
            assertEquals(attacks, sent.stream().filter(p -> p instanceof class_2824).count());
            assertEquals(view, List.of(mc.field_1724.method_36454(), mc.field_1724.method_36455()));
            // Once the wheel key is no longer held, a lone click gets through and sends exactly
            // one attack.
            Game.play("key mouse0");
            assertEquals(attacks + 1, sent.stream().filter(p -> p instanceof class_2824).count(), "the wheel closed with its key");
        } finally {
            autoSwap.setState(false);
            set(autoSwap, "Колесо", -1);
            mc.field_1765 = null;
            // The rival is removed from the world by its entity id so it cannot become a target in
            // later tests.
            mc.field_1687.method_2945(rival.method_5628(), class_1297.class_5529.field_26999);
        }
    }

    @Test
    void teammateHelperSendsItsCoordinates() {
        Function helper = get("TeammateHelper");
        set(helper, "Ник", "Alex");
        set(helper, "Бинд отправки", 290);
        helper.setState(true);
        try {
            // The sent command must carry the configured nick and the player's coordinates, which
            // are 0 64 0 here.
            assertTrue(Game.play("key 290").contains("[server] /msg Alex твои 0 64 0"));
        } finally {
            helper.setState(false);
            set(helper, "Ник", "");
            set(helper, "Бинд отправки", -1);
        }
    }
}
