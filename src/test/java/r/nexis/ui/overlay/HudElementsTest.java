/*
 * Checks each HUD element by what it draws. Each test sets up game state (effects, armour,
 * cooldowns, boss bars, media sessions, scores or GPS points) and turns the element on. It then
 * renders through Game.play and reads either the text Drawn collects per font or the quads left in
 * class_286.DRAWN. The helpers with, frame and function keep element switches scoped, pace
 * animated frames and look up functions by name. filled, gpsArrow and gpsPoints pick the quads and
 * GPS points the assertions need. Every test restores in finally what it changed, because all of
 * them share the one game that start launched.
 */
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

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_286;
import net.minecraft.class_310;
import net.minecraft.class_345;
import net.minecraft.class_3966;
import net.minecraft.class_745;
import net.minecraft.class_746;
import net.minecraft.class_8646;
import net.minecraft.class_9801;

import org.joml.Vector3d;
import org.joml.Vector3f;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import r.nexis.Game;
import r.nexis.core.NexisKernel;
import r.nexis.functions.api.Function;
import r.nexis.functions.impl.player.FTHelper;
import r.nexis.functions.impl.render.GpsModule;
import r.nexis.functions.impl.render.Interface;
import r.nexis.functions.impl.render.ScoreboardMove;
import r.nexis.functions.impl.utils.ItemBind;
import r.nexis.utils.config.GPSStorage;
import r.nexis.utils.render.font.msdf.Fonts;
import r.nexis.utils.render.neiro.ProjectionUtil;

/** Each HUD element, drawn by a frame with it on, shows what it computed from the game's state. */
class HudElementsTest {
    private static final class_310 mc = class_310.method_1551();

    @BeforeAll
    static void start() {
        Game.play();
    }

    /** Runs the body with the element on, then puts the element back as it was. */
    private static void with(String element, Runnable body) {
        // The old state is read first, so an element that was already on stays on afterwards, and
        // nested calls, as in the hotbar test, unwind in reverse order.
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
        // Both modules are switched on so that the order of two entries can be compared.
        Function search = function("AutoSearch"), teammate = function("TeammateHelper");
        search.setState(true);
        teammate.setState(true);
        try {
            String drawn = Drawn.msdf(Fonts.SfProRegular, "render");
            // Drawn.msdf gives the text drawn with the font during the commands, so indexOf
            // compares positions: the wider "teammate helper" must come before "autosearch".
            assertTrue(drawn.contains("autosearch") && drawn.indexOf("teammate helper") < drawn.indexOf("autosearch"), drawn);
        } finally {
            search.setState(false);
            teammate.setState(false);
        }
    }

    @Test
    void keyBindsListTheBoundModulesThatAreOn() {
        Function search = function("AutoSearch"), teammate = function("TeammateHelper");
        // Both modules are bound, and 78 shows as [N], but only TeammateHelper is on, so only it
        // may appear in the list.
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
        // An effect of 2460 ticks at amplifier 1 is shown as level 2 (amplifier plus one) with
        // 2460 / 20 = 123 s, which is 02:03. After 20 more ticks 2440 remain, 122 s, which is
        // 02:02. The effect is named by its translation key.
        player.method_6092(new class_1293(class_1294.field_5904, 2460, 1));
        try {
            with("Эффекты", () -> {
                frame();
                String drawn = Drawn.msdf(Fonts.SfProRegular, "render");
                assertTrue(drawn.contains("effect.minecraft.speed 2") && drawn.contains("02:03"), drawn);
                assertTrue(Drawn.msdf(Fonts.SfProRegular, "tick 20", "render").contains("02:02"), "runs down");
            });
        } finally {
            // The effect is removed by its key from the map that method_6088 gives, so later tests
            // don't draw it.
            player.method_6088().remove(class_1294.field_5904);
        }
    }

    @Test
    void armourShowsEachWornPiece() {
        class_746 player = mc.field_1724;
        // Two armour slots are filled; the expected height 2 * 16 + 2 = 34 counts 16 per piece
        // plus 2.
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
        // The pearl bind 78 is expected as the letter N, drawn once an item for it sits in slot 20
        // of the inventory.
        helper.pearlBind.set(78);
        helper.setState(true);
        mc.field_1724.method_31548().method_5447(20, new class_1799(class_1802.field_8634));
        try {
            String drawn = Drawn.msdf(Fonts.SfMedium, "render");
            // With that one bound item present, the element is 32 wide.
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
        // The gapple bind 71 is expected as the letter G, with the item in slot 21, apart from the
        // slots the other tests use.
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
        // A cooldown of 100 ticks is listed as 100 / 20 = 5 s.
        mc.field_1724.method_7357().method_62835(pearl, 100);
        try {
            with("CooldownHud", () -> {
                frame();
                String drawn = Drawn.msdf(Fonts.SfProRegular, "render");
                assertTrue(drawn.contains("Ender Pearl") && drawn.contains("5s"), drawn);
            });
        } finally {
            // Clearing the cooldown map directly ends the cooldown at once instead of waiting it
            // out.
            mc.field_1724.method_7357().field_8024.clear();
            mc.field_1724.method_31548().method_5447(22, class_1799.field_8037);
        }
    }

    @Test
    void inventoryShowsTheCooldownLeftOnItsItems() {
        class_1799 pearl = new class_1799(class_1802.field_8634);
        mc.field_1724.method_31548().method_5447(9, pearl);
        // A cooldown of 40 ticks, and ten ticks played below, leave 30 of 40, which is drawn as
        // 75%.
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
        // The gifs folder is emptied and deleted, so the first render has to create it again,
        // together with the disclaimer file that is checked next.
        for (File file : left == null ? new File[0] : left) file.delete();
        gif.getParentFile().delete();
        Interface.elements.getByName("Гиф").getByName("file").setString("hud-test.gif");
        try {
            with("Гиф", () -> {
                Game.play("render");
                assertTrue(new File("CascadeVisual/gifs/GIF_USAGE_DISCLAIMER_EN.txt").isFile());
                try {
                    // The 3 by 2 image is written only after that render, so the element has to
                    // pick up a file that appears while it is already running.
                    ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "gif", gif);
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                // Polls paced frames and ticks for up to five seconds until the width reaches 3,
                // so a load that takes more than one frame still passes.
                for (long end = System.currentTimeMillis() + 5000; GifHud.width != 3 && System.currentTimeMillis() < end; ) {
                    frame();
                    Game.play("tick");
                }
                assertEquals(3, GifHud.width);
                assertEquals(2, GifHud.height);
            });
        } finally {
            // The element's file setting is cleared back to empty.
            Interface.elements.getByName("Гиф").getByName("file").setString("");
        }
    }

    @Test
    void targetHudShowsTheTargetsNameAndHealth() {
        // A player entity that exists only in memory, given 12 health and put under the crosshair
        // so the target HUD shows it.
        class_745 target = new class_745(mc.field_1687, new GameProfile(UUID.randomUUID(), "HudTarget"));
        target.method_6033(12);
        var crosshairTarget = mc.field_1765;
        mc.field_1765 = new class_3966(target);
        try {
            frame();
            // The name is looked for in ttf text of size 18 and the health line in size 16.
            assertTrue(Drawn.ttfMedium(18, "render").contains("HudTarget"));
            // The health is drawn with one decimal, matched here by formatting 12f the same way.
            assertTrue(Drawn.ttfMedium(16, "render").contains(String.format("HP: %.1f", 12f)));
        } finally {
            mc.field_1765 = crosshairTarget;
        }
    }

    @Test
    void targetHudTakesRarAsDarkAsTheOtherElementsDo() {
        class_745 target = new class_745(mc.field_1687, new GameProfile(UUID.randomUUID(), "DarkTarget"));
        var crosshairTarget = mc.field_1765;
        // The style is read first so the finally block can restore it.
        var style = Interface.elements.getByName("Таргетхуд").getByName("style");
        String was = style.getString();
        mc.field_1765 = new class_3966(target);
        style.setString("RAR");
        try {
            // Two frames run before the quads are read, and DRAWN holds what the last one filled;
            // comparing aspect ratio instead of size makes the match independent of scale.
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
        // The bar's text ends in 90, read as seconds: 90 s is expected on screen as 1:30.
        mc.field_1705.method_1740().field_2060.put(bar, new class_345(bar, class_2561.method_43470("Группа распадётся через 90")));
        try {
            DateTimeFormatter clock = DateTimeFormatter.ofPattern("HH:mm");
            // The clock is read both before and after the frames, so a minute that turns over
            // during them doesn't fail the check.
            String before = LocalTime.now().format(clock);
            // About a second of paced frames gives the FPS counter something to count, since the
            // regex below requires a number of at least 1 before " FPS".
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
        var island = Interface.elements.getByName("DynamicIsland");
        island.getByName("showMusic").setBoolean(true);
        try {
            // The media command starts a session of 180 s, expected as 3:00; the loop waits up to
            // five seconds for MediaPlayerRenderer to report the track's name.
            Game.play("media HudSong HudArtist 180");
            for (long end = System.currentTimeMillis() + 5000; !"HudSong".equals(MediaPlayerRenderer.getTrackName()) && System.currentTimeMillis() < end; ) {
                frame();
                Game.play("tick");
            }
            frame();
            String drawn = Drawn.msdf(Fonts.SfProRegular, "render");
            assertTrue(drawn.contains("HudSong") && drawn.contains("HudArtist") && drawn.contains("3:00"), drawn);
            assertTrue(MediaPlayerRenderer.isHudEnabled(), "a playing session turns the music element on");
            assertEquals(45, MediaPlayerRenderer.height);

            Interface.HudBounds bounds = Interface.getHudBounds("DynamicIsland");
            // A left click at the island's centre opens it, and two frames later the island
            // reports the drag lock.
            Game.play("click " + (bounds.x + bounds.w / 2) + " " + (bounds.y + bounds.h / 2));
            frame();
            frame();
            assertTrue(DynamicIsland.isDragLocked(), "opened");
        } finally {
            // The same click closes the island again. An empty media command and clearData then
            // end the session, and the music element is switched off because the session turned it
            // on.
            Interface.HudBounds bounds = Interface.getHudBounds("DynamicIsland");
            Game.play("click " + (bounds.x + bounds.w / 2) + " " + (bounds.y + bounds.h / 2));
            Game.play("media");
            MediaPlayerRenderer.clearData().run();
            MediaPlayerRenderer.setHudEnabled(false);
            island.getByName("showMusic").setBoolean(false);
        }
    }

    @Test
    void ctrlAndTheArrowsDriveTheMediaSession() {
        Function hud = function("Interface");
        hud.setState(true);
        try {
            Game.play("media CtrlSong CtrlArtist 180");
            for (long end = System.currentTimeMillis() + 5000; !"CtrlSong".equals(MediaPlayerRenderer.getTrackName()) && System.currentTimeMillis() < end; ) {
                frame();
                Game.play("tick");
            }
            // Four combinations of 341 with the keys 262 to 265 yield five media commands in this
            // order, so one of the keys sends two.
            assertEquals(List.of("[media] next", "[media] previous", "[media] pause", "[media] stop", "[media] play"),
                    Game.play("key 341+262", "key 341+263", "key 341+264", "key 341+265"));
            // The same arrow key without 341 yields no media command.
            assertEquals(List.of(), Game.play("key 262"), "not without Ctrl");
        } finally {
            hud.setState(false);
            Game.play("media");
            MediaPlayerRenderer.clearData().run();
        }
    }

    @Test
    void aModuleSwitchedByItsBindShowsANoticeUnderTheIsland() {
        Function bigHead = function("Big Head");
        // Big Head is bound to 345; the first press turns it on and the second turns it off, each
        // showing a notice that contains " включён" or " выключен".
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
            // setState(false) also covers a failure that happens between the two presses.
            bigHead.setState(false);
        }
    }

    @Test
    void hotbarNumbersDrawOneToNineOverTheVanillaHotbarOnly() {
        Function widgets = NexisKernel.getFunctionManager().getWidgets();
        // Widgets is turned on for the hotbar numbers element to be drawn.
        widgets.setState(true);
        try {
            with("Цифры над хотбаром", () -> {
                // Over the vanilla hotbar, the digits 1 to 9 are the only text drawn at ttf size
                // 17; with Кастом хотбар also on, none are drawn.
                assertEquals(List.of("1", "2", "3", "4", "5", "6", "7", "8", "9"), Drawn.ttfMedium(17, "render"));
                with("Кастом хотбар", () -> assertEquals(List.of(), Drawn.ttfMedium(17, "render")));
            });
        } finally {
            widgets.setState(false);
        }
    }

    @Test
    void scoreboardShowsTheSidebarsVisibleLinesAndScoreboardMoveOffsetsAndScalesIt() {
        ScoreboardMove move = (ScoreboardMove) function("ScoreboardMove");
        try {
            with("Скорборд", () -> {
                // Three scores arrive, one of them for a name starting with #, which the sidebar
                // leaves out, so only alpha and a-longer-line become lines.
                Game.play("receive score HudBoard alpha 2", "receive score HudBoard #hidden 1", "receive score HudBoard a-longer-line 3", "render");
                // The sidebar's body: the widest line and padding, the title and two visible lines.
                int w = 6 * "a-longer-line".length() + 8, h = 9 + 2 * 9 + 4;
                // The widest line has 13 characters, so w = 6 * 13 + 8 = 86 and h = 9 + 18 + 4 =
                // 31; filled finds the body by exactly that size.
                Vector3f corner = filled(w, h);
                move.offsetX.set(-100f);
                move.offsetY.set(-20f);
                move.scale.set(2f);
                move.setState(true);
                Game.play("render");
                // At scale 2 the body is 172 by 62, and its corner moves by exactly the offset,
                // -100 and -20, so the scaling is anchored at that corner.
                assertEquals(new Vector3f(corner.x - 100, corner.y - 20, 0), filled(2 * w, 2 * h));
            });
        } finally {
            move.setState(false);
            move.offsetX.set(0f);
            move.offsetY.set(0f);
            move.scale.set(1f);
            mc.field_1687.method_8428().method_1158(class_8646.field_45157, null);
        }
    }

    /** The top left corner of the quad that the last frame filled at this size. */
    private static Vector3f filled(float w, float h) {
        // Matches the exact float width and height, with v0 taken as the top left corner and v2 as
        // the opposite one; throws if no quad fits.
        return class_286.DRAWN.stream().map(class_9801::vertices).filter(v -> v.size() == 4
                && v.get(2).x - v.get(0).x == w && v.get(2).y - v.get(0).y == h).findFirst().orElseThrow().get(0);
    }

    /** The GPS arrow drawn by the last frame: its quad, the side (8.8 + 0.8) * 2 of the default icon size. */
    private static List<Vector3f> gpsArrow() {
        // Only the length of the side from v0 to v1 is checked, within 0.01, so the arrow is found
        // at any rotation.
        return class_286.DRAWN.stream().map(class_9801::vertices)
                .filter(v -> v.size() == 4 && Math.abs(v.get(0).distance(v.get(1)) - 19.2f) < 0.01f).findFirst().orElseThrow();
    }

    /** The names of the GPS points, after it is emptied of all but these (name, x, z at y 64). */
    private static List<String> gpsPoints(Object... points) {
        GPSStorage storage = NexisKernel.getInstance().getGpsStorage();
        // With no arguments it only lists the points; with arguments it first removes every point,
        // iterating over a copy of the list so the removals leave the iteration alone.
        if (points.length > 0) List.copyOf(storage.getPoints()).forEach(point -> storage.remove(point.getName()));
        // Arguments come in threes (name, x, z) and y is always 64.
        for (int i = 0; i < points.length; i += 3) storage.add((String) points[i], (int) points[i + 1], 64, (int) points[i + 2]);
        return storage.getPoints().stream().map(GPSStorage.GPSPoint::getName).toList();
    }

    @Test
    void gpsBindsPlaceAMarkerAtThePlayerAndRemoveTheNearest() {
        GpsModule gps = NexisKernel.getFunctionManager().getGpsModule();
        GPSStorage storage = NexisKernel.getInstance().getGpsStorage();
        // A single point at 40, 40 comes first, so the quick marker lands at index 1.
        gpsPoints("far", 40, 40);
        gps.quickMarkerBind.set(79);
        gps.removeNearestBind.set(80);
        gps.setState(true);
        try {
            Game.play("key 79");
            GPSStorage.GPSPoint marker = storage.getPoints().get(1);
            assertTrue(marker.getName().startsWith("Новая метка "), marker.getName());
            // The marker takes the player's block, 0, 64, 0.
            assertEquals(List.of(0, 64, 0), List.of(marker.getX(), marker.getY(), marker.getZ()));
            storage.add("farther", -40, 64, 40);
            // The nearest point is the marker at the player's block, at distance 0, so "far" and
            // "farther", each about 57 away, remain.
            Game.play("key 80");
            assertEquals(List.of("far", "farther"), gpsPoints());
        } finally {
            gps.setState(false);
            gps.quickMarkerBind.set(-1);
            gps.removeNearestBind.set(-1);
            storage.remove("far");
            storage.remove("farther");
        }
    }

    @Test
    void gpsArrowPointsToTheNearestPointAndInTheChatDragsAndARightClickDeletesAMarker() {
        GpsModule gps = NexisKernel.getFunctionManager().getGpsModule();
        gpsPoints("east", 10, 0, "ahead", 0, 30);
        gps.setState(true);
        try {
            gps.showWorldLabels.set(false);
            String drawn = Drawn.msdf(Fonts.SfProRegular, "render");
            // Only the nearest point's distance is drawn: 9.5m for "east", never 29.5m for
            // "ahead".
            assertTrue(drawn.contains("9.5m") && !drawn.contains("29.5m"), drawn);
            // East of a player facing south (+Z) is on the left: the arrow's tip, the texture's top edge, points left.
            List<Vector3f> arrow = gpsArrow();
            // v0 and v2 are opposite corners, so their midpoint is the centre. The midpoint of v0
            // and v3 is the texture's top edge, half of 19.2 (9.6) from the centre, hence the
            // check x < -9.
            Vector3f centre = new Vector3f(arrow.get(0)).add(arrow.get(2)).mul(0.5f);
            Vector3f tip = new Vector3f(arrow.get(0)).add(arrow.get(3)).mul(0.5f).sub(centre);
            assertTrue(tip.x < -9 && Math.abs(tip.y) < 1, tip.toString());

            gps.showWorldLabels.set(true);
            // Once the editor is open, the arrow is dragged from its rounded centre to 300, 100,
            // where its centre must then lie within 1 px.
            Game.play("key 84", "render", "drag " + Math.round(centre.x) + " " + Math.round(centre.y) + " 300 100", "render");
            List<Vector3f> moved = gpsArrow();
            Vector3f movedCentre = new Vector3f(moved.get(0)).add(moved.get(2)).mul(0.5f);
            assertEquals(300, movedCentre.x, 1);
            assertEquals(100, movedCentre.y, 1);

            // The marker's panel stands above the point's label position, its pointer reaching down to it.
            Vector3d label = ProjectionUtil.toScreen(0.5, 65.8, 30.5);
            // A right click 3 px above the projected label of "ahead" (block centre 0.5, 30.5, at
            // 1.8 above y 64) lands on its marker's panel and deletes that point.
            Game.play("click " + Math.round(label.x) + " " + Math.round(label.y - 3) + " 1");
            assertEquals(List.of("east"), gpsPoints());
        } finally {
            // The arrow is dragged on from 300, 100 to 480, 40, the screen is closed, and both
            // points are removed from the store.
            Game.play("drag 300 100 480 40", "close");
            gps.showWorldLabels.set(true);
            gps.setState(false);
            NexisKernel.getInstance().getGpsStorage().remove("ahead");
            NexisKernel.getInstance().getGpsStorage().remove("east");
        }
    }
}
