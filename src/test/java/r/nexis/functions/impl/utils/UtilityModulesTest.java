package r.nexis.functions.impl.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static r.nexis.functions.api.Modules.get;
import static r.nexis.functions.api.Modules.set;
import static r.nexis.functions.api.Modules.slotSelectedByBind;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_1297;
import net.minecraft.class_1661;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_745;
import net.minecraft.class_7923;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

import r.eventbus.EventHandler;
import r.nexis.Game;
import r.nexis.core.NexisKernel;
import r.nexis.events.player.EventClickSlot;
import r.nexis.functions.api.Function;
import r.nexis.utils.client.ClientUtil;

class UtilityModulesTest {
    private static final String PVP_WARNING = "[chat] Вы в PvP режиме! Пропишите команду ещё раз в течение 3 секунд для подтверждения.";
    private final class_310 mc = class_310.method_1551();

    @Test
    void auctionHelperSearchesTheHeldItem() {
        Function helper = get("AutoSearch");
        class_1661 inventory = mc.field_1724.method_31548();
        inventory.method_5447(inventory.field_7545, new class_1799(class_1802.field_8634));
        set(helper, "Кнопка поиска", 291);
        helper.setState(true);
        try {
            assertTrue(Game.play("key 291").contains("[server] /ah search Ender Pearl"));
        } finally {
            helper.setState(false);
            set(helper, "Кнопка поиска", -1);
            inventory.method_5447(inventory.field_7545, class_1799.field_8037);
        }
    }

    @Test
    void commandMacrosSendsItsCommand() {
        Function macros = get("CommandMacros");
        set(macros, "Бинд команды", 292);
        set(macros, "Команда", "/spawn");
        macros.setState(true);
        try {
            assertTrue(Game.play("key 292").contains("[server] /spawn"));
        } finally {
            macros.setState(false);
            set(macros, "Бинд команды", -1);
            set(macros, "Команда", "/help");
        }
    }

    @Test
    void itemBindSelectsTheSlotOfTheBoundItem() {
        assertEquals(3, slotSelectedByBind("ItemBind", "Заряд ветра", 294, class_1802.field_49098, 3));
    }

    @Test
    void autoEventAsksForTheDelayOnJoinAndOnItsTimer() throws InterruptedException {
        Function autoEvent = get("AutoEvent");
        set(autoEvent, "Интервал (мин)", 0.015f);
        autoEvent.setState(true);
        try {
            // Joining a world, as the launcher's start does.
            Main.call(mc, "client.MinecraftClientMixin", "nexis$onJoinWorld");
            Main.call(mc.method_1562(), "client.ClientPlayNetworkHandlerJoinMixin", "nexis$onGameJoin");
            Thread.sleep(150);
            assertTrue(Game.play("tick").contains("[server] /event delay"));
            Game.play("receive chat До ивента 5 мин 3 сек");
            Thread.sleep(900);
            assertTrue(Game.play("tick").contains("[server] /event delay"));
        } finally {
            autoEvent.setState(false);
            set(autoEvent, "Интервал (мин)", 15f);
        }
    }

    @Test
    void nameProtectHidesThePlayerAndFriends() {
        Function nameProtect = get("NameProtect");
        NexisKernel.getInstance().getFriendStorage().add("Frienda");
        nameProtect.setState(true);
        try {
            assertEquals(List.of("[chat] Protected met Protected"), Game.play("receive chat Player met Frienda"));
        } finally {
            nameProtect.setState(false);
            NexisKernel.getInstance().getFriendStorage().remove("Frienda");
        }
    }

    @Test
    void passwordProtectMasksLoginPasswords() {
        Function passwordProtect = get("PasswordProtect");
        passwordProtect.setState(true);
        try {
            assertEquals(List.of("[chat] /login ******"), Game.play("receive chat /login secret"));
        } finally {
            passwordProtect.setState(false);
        }
    }

    @Test
    void dontPressHereFailsOrPassesOnItsBind() {
        Function joke = get("DontPressHere");
        joke.setBind(301);
        try {
            try {
                assertTrue(Game.play("key 301").contains("[chat] [Не жми сюда] Повезло. Ничего не произошло."));
            } catch (IllegalStateException e) {
                assertEquals("Я же говорил - не жми сюда! >:(", e.getCause().getMessage());
            }
            assertTrue(joke.isState());
        } finally {
            class_3675.setKeyHeld(301, false);
            joke.setBind(-1);
            joke.setState(false);
        }
    }

    @Test
    void partyModulePlacesItsMarks() {
        Function party = get("PartyModule");
        class_2338 below = new class_2338(0, 63, 0);
        mc.field_1687.method_8501(below, block("stone"));
        class_745 bob = new class_745(mc.field_1687, new GameProfile(UUID.randomUUID(), "Bob"));
        bob.method_5808(0.5, 64, 3.5, 0, 0);
        mc.field_1687.method_53875(bob);
        set(party, "Бинд метки блока", 295);
        set(party, "Бинд метки игрока", 296);
        party.setState(true);
        try {
            mc.field_1724.method_36457(90);
            assertTrue(Game.play("key 295").contains("[chat] Метка установлена на координатах: 0, 63, 0"));
            mc.field_1724.method_36457(0);
            assertTrue(Game.play("key 296").contains("[chat] Метка установлена на игрока: Bob"));
        } finally {
            party.setState(false);
            set(party, "Бинд метки блока", -1);
            set(party, "Бинд метки игрока", -1);
            mc.field_1724.method_36457(0);
            mc.field_1687.method_8501(below, block("air"));
            mc.field_1687.method_2945(bob.method_5628(), class_1297.class_5529.field_26998);
        }
    }

    @Test
    void kickTraceDumpsPacketsSoundsAndClicksOnAKick() throws IOException {
        Function kickTrace = get("Test");
        set(kickTrace, "Звуки", true);
        kickTrace.setState(true);
        try {
            Game.play("receive chat hello");
            ClientUtil.playSound("other/guiclick", 80f, false);
            clickSlot(36);
            Game.play("receive chat Вы были кикнуты: использование читов");
            String dump = String.join("\n", lastDump());
            for (String entry : List.of("S2C class_7439", "SOUND cascadevisual:other/guiclick", "CLICK windowId=0 slotId=36", "KICK_MESSAGE Вы были кикнуты")) {
                assertTrue(dump.contains(entry), entry);
            }
        } finally {
            kickTrace.setState(false);
            set(kickTrace, "Звуки", false);
        }
    }

    @Test
    void kickTraceKeepsOnlyTheLastBufferSizeEvents() throws IOException {
        Function kickTrace = get("Test");
        set(kickTrace, "Буфер", 50f);
        kickTrace.setState(true);
        try {
            for (int slot = 0; slot < 60; slot++) clickSlot(slot);
            Game.play("receive chat Вы были кикнуты");
            List<String> dump = lastDump();
            List<String> events = dump.subList(dump.indexOf("-- last events --") + 1, dump.size());
            // 60 clicks, each with its packet sent or held back by the throttle, and the kick's two lines:
            // the oldest 72 fell out.
            assertEquals(50, events.size());
            assertTrue(events.get(0).endsWith("CLICK windowId=0 slotId=36 button=0 type=field_7794"), events.get(0));
        } finally {
            kickTrace.setState(false);
            set(kickTrace, "Буфер", 200f);
            // The clicks the throttle held back go out, four a tick.
            Game.play("tick 14");
        }
    }

    @Test
    void pvpSafeBlocksALobbyOrAnCommandUntilItIsRepeated() {
        Function pvpSafe = get("PvPSafe");
        pvpSafe.setState(true);
        try {
            assertEquals(List.of(PVP_WARNING, "[server] /hub", PVP_WARNING, "[server] /an2"),
                    Game.play("receive bossbar PvP режим", "tick", "/hub", "/hub", "/an2", "/an2"));
        } finally {
            pvpSafe.setState(false);
            removePvpBar();
        }
    }

    @Test
    void pvpSafeRepeatCountsOnlyWithinThreeSeconds() throws InterruptedException {
        Function pvpSafe = get("PvPSafe");
        pvpSafe.setState(true);
        try {
            Game.play("receive bossbar PvP режим", "tick", "/hub");
            Thread.sleep(3100);
            assertEquals(List.of(PVP_WARNING), Game.play("tick", "/hub"));
        } finally {
            pvpSafe.setState(false);
            removePvpBar();
        }
    }

    /** The slot clicks the interaction manager posts. */
    private static final class Clicks {
        private final List<String> seen = new ArrayList<>();

        @EventHandler
        private void onClick(EventClickSlot click) {
            seen.add(click.getSlotId() + " " + click.getActionType());
        }
    }

    @Test
    void itemScrollerQuickMovesTheSlotUnderTheCursorWhileShiftAndTheMouseAreHeld() {
        Function scroller = get("ItemScroller");
        Clicks clicks = new Clicks();
        NexisKernel.getEventBus().subscribe(clicks);
        set(scroller, "Задержка", 0f);
        scroller.setState(true);
        try {
            // The inventory's background is centred in the 960x540 GUI; main slot 9 sits at (8, 84) in it.
            Game.play("give minecraft:ender_pearl 1 9", "key 69", "click 408 279", "key 340+mouse0");
            clicks.seen.clear();
            Game.play("render");
            assertEquals(List.of("9 field_7794"), clicks.seen);
        } finally {
            scroller.setState(false);
            set(scroller, "Задержка", 80f);
            NexisKernel.getEventBus().unsubscribe(clicks);
            Game.play("close");
            mc.field_1724.method_31548().method_5447(9, class_1799.field_8037);
        }
    }

    private void clickSlot(int slot) {
        mc.field_1761.method_2906(0, slot, 0, class_1713.field_7794, mc.field_1724);
    }

    private List<String> lastDump() throws IOException {
        File[] dumps = new File(mc.field_1697, "CascadeVisual/kicktraces").listFiles();
        File last = Arrays.stream(dumps).max(Comparator.comparingLong(File::lastModified)).orElseThrow();
        return Files.readAllLines(last.toPath(), StandardCharsets.UTF_8);
    }

    private void removePvpBar() {
        mc.field_1705.method_1740().field_2060.values().removeIf(bar -> bar.method_5414().getString().equals("PvP режим"));
    }

    private static class_2680 block(String id) {
        return new class_2680(class_7923.field_41175.method_63535(class_2960.method_60656(id)));
    }
}
