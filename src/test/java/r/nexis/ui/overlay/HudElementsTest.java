package r.nexis.ui.overlay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import com.mojang.authlib.GameProfile;

import dev.redstones.mediaplayerinfo.IMediaSession;
import dev.redstones.mediaplayerinfo.MediaInfo;
import dev.redstones.mediaplayerinfo.MediaPlayerInfo;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_266;
import net.minecraft.class_2561;
import net.minecraft.class_286;
import net.minecraft.class_310;
import net.minecraft.class_345;
import net.minecraft.class_3966;
import net.minecraft.class_745;
import net.minecraft.class_746;
import net.minecraft.class_8646;
import net.minecraft.class_9011;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import r.nexis.Game;
import r.nexis.core.NexisKernel;
import r.nexis.functions.api.Function;
import r.nexis.functions.impl.player.FTHelper;
import r.nexis.functions.impl.render.Interface;
import r.nexis.functions.impl.utils.ItemBind;
import r.nexis.utils.render.font.msdf.Fonts;

/** Each HUD element, drawn by a frame with it on, shows what it computed from the game's state. */
class HudElementsTest {
    private static final class_310 mc = class_310.method_1551();

    @BeforeAll
    static void start() {
        Game.play();
    }

    /** Runs the body with the element on, then puts the element back as it was. */
    private static void with(String element, Runnable body) {
        boolean was = Interface.elements.getByName(element).get();
        Interface.elements.getByName(element).setBoolean(true);
        try {
            body.run();
        } finally {
            Interface.elements.getByName(element).setBoolean(was);
        }
    }

    /** A frame, then a pause, so the elements' clock-driven animations move on before the next one. */
    private static void frame() {
        Game.play("render");
        try {
            Thread.sleep(60);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Function function(String name) {
        return NexisKernel.getFunctionManager().getFunctionByName(name);
    }

    @Test
    void moduleListShowsTheModulesThatAreOnWidestFirst() {
        Function search = function("AutoSearch"), teammate = function("TeammateHelper");
        search.setState(true);
        teammate.setState(true);
        try {
            String drawn = Drawn.msdf(Fonts.SfProRegular, "render");
            assertTrue(drawn.contains("autosearch") && drawn.indexOf("teammate helper") < drawn.indexOf("autosearch"), drawn);
        } finally {
            search.setState(false);
            teammate.setState(false);
        }
    }

    @Test
    void keyBindsListTheBoundModulesThatAreOn() {
        Function search = function("AutoSearch"), teammate = function("TeammateHelper");
        teammate.setBind(78);
        search.setBind(77);
        teammate.setState(true);
        try {
            frame();
            String drawn = Drawn.msdf(Fonts.SfProRegular, "render");
            assertTrue(drawn.contains("Teammate Helper") && drawn.contains("[N]"), drawn);
            assertFalse(drawn.contains("AutoSearch"), "bound but off");
        } finally {
            teammate.setState(false);
            teammate.setBind(-1);
            search.setBind(-1);
        }
    }

    @Test
    void effectsListTheActiveEffectsWithLevelAndTimeLeft() {
        class_746 player = mc.field_1724;
        player.method_6092(new class_1293(class_1294.field_5904, 2460, 1));
        try {
            with("Эффекты", () -> {
                frame();
                String drawn = Drawn.msdf(Fonts.SfProRegular, "render");
                assertTrue(drawn.contains("effect.minecraft.speed 2") && drawn.contains("02:03"), drawn);
                assertTrue(Drawn.msdf(Fonts.SfProRegular, "tick 20", "render").contains("02:02"), "runs down");
            });
        } finally {
            player.method_6088().remove(class_1294.field_5904);
        }
    }

    @Test
    void armourShowsEachWornPiece() {
        class_746 player = mc.field_1724;
        player.method_5673(class_1304.field_6169, new class_1799(class_1802.field_22027));
        player.method_5673(class_1304.field_6166, new class_1799(class_1802.field_22030));
        try {
            Game.play("render");
            assertEquals(2 * 16 + 2, ArmorHud.height);
        } finally {
            player.method_5673(class_1304.field_6169, class_1799.field_8037);
            player.method_5673(class_1304.field_6166, class_1799.field_8037);
        }
    }

    @Test
    void ftHelperShowsItsBoundItemsThatAreInTheInventory() {
        FTHelper helper = NexisKernel.getFunctionManager().getFtHelper();
        helper.pearlBind.set(78);
        helper.setState(true);
        mc.field_1724.method_31548().method_5447(20, new class_1799(class_1802.field_8634));
        try {
            String drawn = Drawn.msdf(Fonts.SfMedium, "render");
            assertEquals(32, FTCooldowns.width);
            assertTrue(drawn.contains("N"), drawn);
        } finally {
            mc.field_1724.method_31548().method_5447(20, class_1799.field_8037);
            helper.setState(false);
            helper.pearlBind.set(-1);
        }
    }

    @Test
    void itemBindShowsItsBoundItemsThatAreInTheInventory() {
        ItemBind itemBind = NexisKernel.getFunctionManager().getItemBind();
        itemBind.gappleBind.set(71);
        itemBind.setState(true);
        mc.field_1724.method_31548().method_5447(21, new class_1799(class_1802.field_8463));
        try {
            frame();
            String drawn = Drawn.msdf(Fonts.SfMedium, "render");
            assertEquals(32, ItemBindCooldowns.width);
            assertTrue(drawn.contains("G"), drawn);
        } finally {
            mc.field_1724.method_31548().method_5447(21, class_1799.field_8037);
            itemBind.setState(false);
            itemBind.gappleBind.set(-1);
        }
    }

    @Test
    void cooldownHudListsItemsOnCooldownWithSecondsLeft() {
        class_1799 pearl = new class_1799(class_1802.field_8634);
        mc.field_1724.method_31548().method_5447(22, pearl);
        mc.field_1724.method_7357().method_62835(pearl, 100);
        try {
            with("CooldownHud", () -> {
                frame();
                String drawn = Drawn.msdf(Fonts.SfProRegular, "render");
                assertTrue(drawn.contains("Ender Pearl") && drawn.contains("5s"), drawn);
            });
        } finally {
            mc.field_1724.method_7357().field_8024.clear();
            mc.field_1724.method_31548().method_5447(22, class_1799.field_8037);
        }
    }

    @Test
    void inventoryShowsTheCooldownLeftOnItsItems() {
        class_1799 pearl = new class_1799(class_1802.field_8634);
        mc.field_1724.method_31548().method_5447(9, pearl);
        mc.field_1724.method_7357().method_62835(pearl, 40);
        try {
            with("Инвентарь", () -> {
                String drawn = Drawn.msdf(Fonts.SfMedium, "tick 10", "render");
                assertTrue(drawn.contains("75%"), drawn);
            });
        } finally {
            mc.field_1724.method_7357().field_8024.clear();
            mc.field_1724.method_31548().method_5447(9, class_1799.field_8037);
        }
    }

    @Test
    void gifShowsTheChosenFileFromTheGifsFolder() {
        File gif = new File("CascadeVisual/gifs/hud-test.gif");
        File[] left = gif.getParentFile().listFiles();
        for (File file : left == null ? new File[0] : left) file.delete();
        gif.getParentFile().delete();
        Interface.elements.getByName("Гиф").getByName("file").setString("hud-test.gif");
        try {
            with("Гиф", () -> {
                Game.play("render");
                assertTrue(new File("CascadeVisual/gifs/GIF_USAGE_DISCLAIMER_EN.txt").isFile());
                try {
                    ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "gif", gif);
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                for (long end = System.currentTimeMillis() + 5000; GifHud.width != 3 && System.currentTimeMillis() < end; ) {
                    frame();
                    Game.play("tick");
                }
                assertEquals(3, GifHud.width);
                assertEquals(2, GifHud.height);
            });
        } finally {
            Interface.elements.getByName("Гиф").getByName("file").setString("");
        }
    }

    @Test
    void targetHudShowsTheTargetsNameAndHealth() {
        class_745 target = new class_745(mc.field_1687, new GameProfile(UUID.randomUUID(), "HudTarget"));
        target.method_6033(12);
        var crosshairTarget = mc.field_1765;
        mc.field_1765 = new class_3966(target);
        try {
            frame();
            assertTrue(Drawn.ttfMedium(18, "render").contains("HudTarget"));
            assertTrue(Drawn.ttfMedium(16, "render").contains(String.format("HP: %.1f", 12f)));
        } finally {
            mc.field_1765 = crosshairTarget;
        }
    }

    @Test
    void targetHudTakesRarAsDarkAsTheOtherElementsDo() {
        class_745 target = new class_745(mc.field_1687, new GameProfile(UUID.randomUUID(), "DarkTarget"));
        var crosshairTarget = mc.field_1765;
        var style = Interface.elements.getByName("Таргетхуд").getByName("style");
        String was = style.getString();
        mc.field_1765 = new class_3966(target);
        style.setString("RAR");
        try {
            frame();
            frame();
            // The dark panel is one plain 121x38 quad; the light one layers blur, glass and two tints.
            assertEquals(1, class_286.DRAWN.stream().map(b -> b.vertices()).filter(v -> v.size() == 4
                    && Math.abs((v.get(2).x - v.get(0).x) / (v.get(1).y - v.get(0).y) - 121f / 38f) < 1e-3).count());
        } finally {
            style.setString(was);
            mc.field_1765 = crosshairTarget;
        }
    }

    @Test
    void islandShowsTheTimeFpsAndTheGroupTimerOfABossBar() {
        var island = Interface.elements.getByName("DynamicIsland");
        island.getByName("showFPS").setBoolean(true);
        UUID bar = UUID.randomUUID();
        mc.field_1705.method_1740().field_2060.put(bar, new class_345(bar, class_2561.method_43470("Группа распадётся через 90")));
        try {
            DateTimeFormatter clock = DateTimeFormatter.ofPattern("HH:mm");
            String before = LocalTime.now().format(clock);
            for (long end = System.currentTimeMillis() + 1100; System.currentTimeMillis() < end; ) frame();
            String drawn = Drawn.msdf(Fonts.SfProRegular, "render");
            assertTrue(drawn.contains(before) || drawn.contains(LocalTime.now().format(clock)), drawn);
            assertTrue(drawn.matches("(?s).*/ [1-9]\\d* FPS.*") && drawn.contains("1:30"), drawn);
        } finally {
            mc.field_1705.method_1740().field_2060.remove(bar);
            island.getByName("showFPS").setBoolean(false);
        }
    }

    @Test
    void islandAndMusicShowThePlayingTrackAndAClickOpensTheIsland() {
        IMediaSession session = new Session(new MediaInfo("HudSong", "HudArtist", null, 180, 60, true));
        var island = Interface.elements.getByName("DynamicIsland");
        island.getByName("showMusic").setBoolean(true);
        MediaPlayerInfo.getInstance().getMediaSessions().add(session);
        try {
            for (long end = System.currentTimeMillis() + 5000; !"HudSong".equals(MediaPlayerRenderer.getTrackName()) && System.currentTimeMillis() < end; ) {
                frame();
                Game.play("tick");
            }
            frame();
            String drawn = Drawn.msdf(Fonts.SfProRegular, "render");
            assertTrue(drawn.contains("HudSong") && drawn.contains("HudArtist") && drawn.contains("1:00"), drawn);
            assertTrue(MediaPlayerRenderer.isHudEnabled(), "a playing session turns the music element on");
            assertEquals(45, MediaPlayerRenderer.height);

            Interface.HudBounds bounds = Interface.getHudBounds("DynamicIsland");
            Game.play("click " + (bounds.x + bounds.w / 2) + " " + (bounds.y + bounds.h / 2));
            frame();
            frame();
            assertTrue(DynamicIsland.isDragLocked(), "opened");
        } finally {
            Interface.HudBounds bounds = Interface.getHudBounds("DynamicIsland");
            Game.play("click " + (bounds.x + bounds.w / 2) + " " + (bounds.y + bounds.h / 2));
            MediaPlayerInfo.getInstance().getMediaSessions().remove(session);
            MediaPlayerRenderer.clearData().run();
            MediaPlayerRenderer.setHudEnabled(false);
            island.getByName("showMusic").setBoolean(false);
        }
    }

    @Test
    void notificationsShowUnderTheIsland() {
        r.nexis.ui.overlay.notifications.Notifications.warn("HudNotice about something", "HudNotice", 3000);
        frame();
        assertTrue(Drawn.msdf(Fonts.SfProRegular, "render").contains(" about something"));
    }

    @Test
    void aModuleSwitchedByItsBindShowsANoticeUnderTheIsland() {
        Function bigHead = function("Big Head");
        bigHead.setBind(345);
        try {
            Game.play("key 345");
            frame();
            assertTrue(Drawn.msdf(Fonts.SfProRegular, "render").contains(" включён"));
            Game.play("key 345");
            frame();
            assertTrue(Drawn.msdf(Fonts.SfProRegular, "render").contains(" выключен"));
        } finally {
            bigHead.setBind(-1);
            bigHead.setState(false);
        }
    }

    @Test
    void hotbarNumbersDrawOneToNineOverTheVanillaHotbarOnly() {
        Function widgets = NexisKernel.getFunctionManager().getWidgets();
        widgets.setState(true);
        try {
            with("Цифры над хотбаром", () -> {
                assertEquals(List.of("1", "2", "3", "4", "5", "6", "7", "8", "9"), Drawn.ttfMedium(17, "render"));
                with("Кастом хотбар", () -> assertEquals(List.of(), Drawn.ttfMedium(17, "render")));
            });
        } finally {
            widgets.setState(false);
        }
    }

    @Test
    void scoreboardShowsTheSidebarsVisibleLines() {
        class_266 objective = new class_266(class_2561.method_43470("HudBoard"));
        var scoreboard = mc.field_1687.method_8428();
        scoreboard.addEntry(objective, new class_9011("alpha", 2, null));
        scoreboard.addEntry(objective, new class_9011("#hidden", 1, null));
        scoreboard.addEntry(objective, new class_9011("a-longer-line", 3, null));
        scoreboard.method_1158(class_8646.field_45157, objective);
        try {
            with("Скорборд", () -> {
                Game.play("render");
                Interface.HudBounds bounds = Interface.getHudBounds("Скорборд");
                assertEquals(6 * "a-longer-line".length() + 8, bounds.w);
                assertEquals(9 + 2 * 9 + 4, bounds.h);
            });
        } finally {
            scoreboard.method_1158(class_8646.field_45157, null);
        }
    }

    private record Session(MediaInfo getMedia) implements IMediaSession {
        @Override
        public void next() {
        }

        @Override
        public void pause() {
        }

        @Override
        public void play() {
        }

        @Override
        public void playPause() {
        }

        @Override
        public void previous() {
        }

        @Override
        public void stop() {
        }
    }
}
