package r.nexis.mixins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_1297;
import net.minecraft.class_2596;
import net.minecraft.class_2813;
import net.minecraft.class_2824;
import net.minecraft.class_2827;
import net.minecraft.class_310;
import net.minecraft.class_3966;
import net.minecraft.class_745;

import org.junit.jupiter.api.Test;

import r.nexis.Game;
import r.nexis.core.NexisKernel;
import r.nexis.functions.api.Function;
import r.nexis.ui.overlay.Drawn;

class PacketHooksTest {
    @Test
    void anAttackPacketSentReachesTheModulesThroughTheConnectionHook() {
        Game.play();
        class_310 mc = class_310.method_1551();
        Function particles = NexisKernel.getFunctionManager().getFunctionByName("Particles");
        class_745 rival = new class_745(mc.field_1687, new GameProfile(UUID.randomUUID(), "Hooked"));
        rival.method_5808(0.5, 64, 2.5, 180, 0);
        mc.field_1687.method_53875(rival);
        try {
            particles.setState(true);
            mc.field_1765 = new class_3966(rival);
            Game.play("click 480 270", "render");
            assertTrue(mc.method_1562().method_48296().getSentPackets().stream().anyMatch(p -> p instanceof class_2824));
            assertTrue(Drawn.inWorld().stream().anyMatch(b -> b.size() == 26 * 4 && b.stream().allMatch(v -> v.distance(0.5f, 64.9f, 2.5f) < 2)),
                    "the hit's particles are drawn around the player hit");
        } finally {
            particles.setState(false);
            mc.field_1765 = null;
            mc.field_1687.method_2945(rival.method_5628(), class_1297.class_5529.field_26999);
        }
    }

    @Test
    void slotClicksPastFourATickGoOutOnTheNextTick() {
        Game.play();
        List<class_2596<?>> sent = class_310.method_1551().method_1562().method_48296().getSentPackets();
        Game.play("key 69");
        try {
            long before = sent.stream().filter(p -> p instanceof class_2813).count();
            // Six slots of the inventory's main row, in one tick.
            Game.play("click 408 279", "click 426 279", "click 444 279", "click 462 279", "click 480 279", "click 498 279");
            assertEquals(before + 4, sent.stream().filter(p -> p instanceof class_2813).count());
            Game.play("tick");
            assertEquals(before + 6, sent.stream().filter(p -> p instanceof class_2813).count());
        } finally {
            Game.play("close");
        }
    }

    @Test
    void aKeepAliveAnsweredTwiceInARowGoesOutOnce() {
        Game.play();
        List<class_2596<?>> sent = class_310.method_1551().method_1562().method_48296().getSentPackets();
        long before = sent.stream().filter(p -> p instanceof class_2827).count();
        Game.play("receive keepalive 77", "receive keepalive 77", "receive keepalive 78");
        assertEquals(before + 2, sent.stream().filter(p -> p instanceof class_2827).count());
    }
}
