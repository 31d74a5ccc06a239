/*
 * Drives the shared client through scripted Game.play commands (click x y, type, press, key, tick,
 * render, screen, receive container, close) and checks what follows: the screen left open, files
 * written, ProxyHandler's static state and the shapes and texts the last frame drew. Coordinates
 * are worked out from the screen's width and height the same way each screen lays itself out, so a
 * layout change there must be matched here. Game.play returns the events a command list caused,
 * such as "[screen] none" or "[server] connect host:port [proxy]". Each test puts back the
 * session, files, options and proxy state it touched in a finally block, and the AfterEach closes
 * whatever screen is left.
 */
package r.nexis.ui.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.IntBinaryOperator;
import java.util.stream.Stream;

import io.netty.channel.ChannelPipeline;
import io.netty.handler.proxy.Socks4ProxyHandler;
import io.netty.handler.proxy.Socks5ProxyHandler;

import net.minecraft.class_2561;
import net.minecraft.class_286;
import net.minecraft.class_310;
import net.minecraft.class_320;
import net.minecraft.class_339;
import net.minecraft.class_345;
import net.minecraft.class_364;
import net.minecraft.class_412;
import net.minecraft.class_433;
import net.minecraft.class_442;
import net.minecraft.class_9801;

import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import r.nexis.Game;
import r.nexis.core.NexisKernel;
import r.nexis.functions.api.settings.impl.CheckBoxSetting;
import r.nexis.functions.impl.render.Interface;
import r.nexis.functions.impl.utils.PvPSafe;
import r.nexis.mixins.accessors.GameMenuScreenAccessor;
import r.nexis.mixins.accessors.MinecraftClientSessionAccessor;
import r.nexis.ui.overlay.Drawn;
import r.nexis.ui.screen.custom.AltManagerScreen;
import r.nexis.ui.screen.mainmenu.CustomMultiplayerScreen;
import r.nexis.ui.screen.mainmenu.CustomOptionsScreen;
import r.nexis.ui.screen.mainmenu.CustomTitleScreen;
import r.nexis.ui.screen.proxy.ProxyHandler;
import r.nexis.utils.config.AltStorage;
import r.nexis.utils.mods.AutoModDownloader;
import r.nexis.utils.render.font.msdf.Fonts;

class ScreenJobsTest {
    /**
     * The one client instance every test drives; its open screen, field_1755, outlives a test
     * unless closeScreen clears it.
     */
    private static final class_310 mc = class_310.method_1551();

    @BeforeAll
    static void start() {
        // Runs Game.play once with no commands before any test, so the client has been driven
        // before the first screen is set.
        Game.play();
    }

    @AfterEach
    void closeScreen() {
        // Sets no screen after each test, so the next test never starts on a screen a failed one
        // left open.
        mc.method_1507(null);
    }

    /**
     * Opens the title screen, drawn once, with the mod jars it looks for in place (the downloader's
     * test fetches them), so the custom menu opens.
     */
    private static void titleScreen() throws IOException {
        // Relative to the working directory. An empty file stands in for each expected jar, so the
        // title screen finds none missing and does not turn into AutoModLoadingScreen, as
        // AutoModDownloaderTest shows it does when jars are missing.
        Path mods = Files.createDirectories(Path.of("mods"));
        for (String jar : Stream.concat(Stream.of("waveycapes-fabric-1.8.0-mc1.21.4.jar"), AutoModDownloader.getMods().stream().map(mod -> mod.jarName)).toList()) {
            // Only missing jars are created, so jars already in the folder keep their contents.
            if (Files.notExists(mods.resolve(jar))) Files.createFile(mods.resolve(jar));
        }
        mc.method_1507(new class_442());
        assertInstanceOf(CustomTitleScreen.class, mc.field_1755);
        Game.play("render");
    }

    /** A click on a title screen button: rows 28 apart; the last two rows are split, -1 the left half, 1 the right. */
    private static String titleButton(int row, int half) {
        // Worked example at 800 x 480: row 3, half -1 gives x = 400 - 52 = 348 and y = round(240 -
        // 73 + 2 + 30 + 84 + 10) = 293; half 0 clicks the centre.
        int w = mc.field_1755.field_22789, h = mc.field_1755.field_22790;
        return "click " + (w / 2 + half * 52) + " " + Math.round(h / 2f - 73 + 2 + 30 + row * 28 + 10);
    }

    private static String click(class_364 widget) {
        class_339 w = (class_339) widget;
        // Two pixels in from the widget's top left corner (method_46426, method_46427), so the
        // click lands inside it whatever its size.
        return "click " + (w.method_46426() + 2) + " " + (w.method_46427() + 2);
    }

    @Test
    void altManagerAddsSelectsAndAppliesAnAltButNotABlankName() throws Exception {
        // Kept so the finally block can put it back, since applying an alt replaces the session
        // (see the last assertion).
        class_320 session = mc.method_1548();
        try {
            titleScreen();
            Game.play(titleButton(3, -1));
            assertInstanceOf(AltManagerScreen.class, mc.field_1755);
            // Gives the panel time to slide in before the next frame is drawn and its position is
            // worked out.
            Thread.sleep(300);
            Game.play("render");
            // The panel, slid in, keeps 12 from the right edge: a text field, then Add, Remove and
            // Apply in a row, then the list of 26-high rows.
            int w = mc.field_1755.field_22789, h = mc.field_1755.field_22790;
            // Worked example at 800 x 480: panelW = 360 and panelY = 240 - 420 / 2 = 30, so left =
            // 450, buttonY = 111, rowY = 143.
            float panelW = Math.min(360f, w - 18f), panelY = h / 2f - Math.min(420f, h - 18f) / 2f;
            int left = Math.round(w - panelW + 10), buttonY = Math.round(panelY + 81), rowY = Math.round(panelY + 113);
            // The three buttons share panelW - 40; Apply's centre is half a button left of the 24
            // px right inset, e.g. round(776 - 320 / 3 / 2) = 723.
            int apply = Math.round(w - 12 - 12 - (panelW - 40) / 3 / 2);
            // Each new AltStorage reads what is saved, so the counts compare what reached the
            // file.
            int before = new AltStorage().getAlts().size();
            // Add sits at the left end of the button row; clicked with the field still empty.
            Game.play("click " + left + " " + buttonY);
            assertEquals(before, new AltStorage().getAlts().size(), "a blank name is not added");
            // The text field lies at panelY + 52; its name is typed, then Add is clicked.
            Game.play("click " + left + " " + Math.round(panelY + 52), "type CjAlt", "click " + left + " " + buttonY);
            int row = new AltStorage().getAlts().indexOf("CjAlt");
            // The new alt's row sits at its list index times 26 below rowY; selecting it, then
            // Apply, sets both the stored selection and the session name.
            Game.play("click " + left + " " + (rowY + row * 26), "click " + apply + " " + buttonY);
            assertEquals("CjAlt", new AltStorage().getSelected());
            assertEquals("CjAlt", mc.method_1548().method_1676());
        } finally {
            ((MinecraftClientSessionAccessor) mc).setSessionField(session);
            // Removes the alt even if an assertion failed, so the saved list is as it was.
            new AltStorage().remove("CjAlt");
        }
    }

    @Test
    void proxySettingsRefuseABadPortAndSaveTheirFields() throws Exception {
        Path file = Path.of("CascadeVisual", "proxy", "proxy_settings.txt");
        // Deleted first, so the assertFalse after the bad port shows that nothing was saved.
        Files.deleteIfExists(file);
        try {
            titleScreen();
            Game.play(titleButton(3, 1));
            List<? extends class_364> widgets = mc.field_1755.method_25396();
            // Picked by their place in method_25396's list: 0 the address, 1 the port, 7 Apply.
            class_364 ip = widgets.get(0), port = widgets.get(1), apply = widgets.get(7);
            Game.play(click(ip), "type 127.0.0.1", click(port), "type 0", click(apply));
            // Port 0 is below the range 1 to 65535; the newest toast carries the refusal.
            assertEquals("Ошибка: Порт должен быть от 1 до 65535", mc.method_1566().getToasts().get(mc.method_1566().getToasts().size() - 1).toString());
            assertFalse(Files.exists(file));
            // Spaces around the fields are dropped, as the check that passed them drops them.
            assertEquals(List.of("[screen] none"), Game.play(click(ip), "type  ", click(port), "press 259", "type 1080 ", click(apply)));
            assertTrue(Files.readAllLines(file).containsAll(List.of("ip=127.0.0.1", "port=1080", "useProxy=true")));
            // Applying also sets ProxyHandler's static address and port, which the connection test
            // relies on being reset.
            assertEquals(1080, ProxyHandler.getProxyPort());
            assertEquals("127.0.0.1", ProxyHandler.getProxyIp());
        } finally {
            Files.deleteIfExists(file);
            // Puts ProxyHandler back to off with a blank address and port 0, whatever the test
            // reached.
            ProxyHandler.disableProxy();
            ProxyHandler.setProxyIp("");
            ProxyHandler.setProxyPort(0);
        }
    }

    /** Joins a server by its address through the server list's direct connection, as a player does. */
    private static List<String> connect(String address) {
        // The screen command takes a class name relative to r.nexis.ui.screen.
        Game.play("screen mainmenu.CustomMultiplayerScreen");
        int w = mc.field_1755.field_22789, h = mc.field_1755.field_22790;
        // The Direct Connection button, centred at h - 95.
        Game.play("click " + w / 2 + " " + (h - 95));
        // Address field at y 126, join button at h / 4 + 118; the returned events include the
        // connect line, with 25565 added when no port is given.
        return Game.play("click " + w / 2 + " 126", "type " + address, "click " + w / 2 + " " + (h / 4 + 118));
    }

    @Test
    void serverListAddsEditsJoinsAndDeletesAServer() throws IOException {
        Path file = Path.of("servers.dat");
        // Deleted first, so the file holds only the servers this test adds.
        Files.deleteIfExists(file);
        try {
            Game.play("screen mainmenu.CustomMultiplayerScreen");
            int w = mc.field_1755.field_22789, h = mc.field_1755.field_22790;
            // Escape (256) cancels Direct Connection.
            Game.play("click " + w / 2 + " " + (h - 95), "press 256");
            assertInstanceOf(CustomMultiplayerScreen.class, mc.field_1755, "Direct Connection cancelled goes back to the list");
            // First server row at y 70, the edit screen's address field at y 116 and its Done
            // button at h / 4 + 124.
            String row = "click " + w / 2 + " 70", address = "click " + w / 2 + " 116", done = "click " + w / 2 + " " + (h / 4 + 124);
            // The button 104 right of centre at h - 95 adds a server; the file keeps one
            // "name<TAB>address" line per server, the name left as its key.
            Game.play("click " + (w / 2 + 104) + " " + (h - 95), address, "type 127.0.0.1:25570", done);
            assertEquals(List.of("selectServer.defaultName\t127.0.0.1:25570"), Files.readAllLines(file));
            // The Edit button at (w/2 - 150, h - 70); backspace drops the final 0 and typing 1
            // gives port 25571.
            Game.play(row, "click " + (w / 2 - 150) + " " + (h - 70), address, "press 259", "type 1", done);
            assertEquals(List.of("selectServer.defaultName\t127.0.0.1:25571"), Files.readAllLines(file));
            // The empty brackets show the join went without a proxy.
            assertTrue(Game.play(row, row).contains("[server] connect 127.0.0.1:25571 []"), "a double click joins");
            // Selects the row, clicks Delete at w/2 - 70, then confirms at w/2 - 150, h / 6 + 106.
            Game.play("screen mainmenu.CustomMultiplayerScreen", row, "click " + (w / 2 - 70) + " " + (h - 70), "click " + (w / 2 - 150) + " " + (h / 6 + 106));
            assertEquals(List.of(), Files.readAllLines(file));
        } finally {
            Files.deleteIfExists(file);
        }
    }

    private static ChannelPipeline pipeline() {
        // Only valid while the open screen is a class_412, as it is right after connect joins.
        return ((class_412) mc.field_1755).getConnection().getPipeline();
    }

    @Test
    void aConnectionGoesThroughTheSocksProxyWhileItIsOn() {
        try {
            // The last argument picks the handler at the pipeline's head: true gives a
            // Socks5ProxyHandler carrying the username, false a Socks4ProxyHandler.
            ProxyHandler.setProxy("127.0.0.1", 1080, "cj", "secret", Proxy.Type.SOCKS, true);
            assertTrue(connect("play.example.net").contains("[server] connect play.example.net:25565 [proxy]"));
            Socks5ProxyHandler socks5 = (Socks5ProxyHandler) pipeline().first();
            assertEquals(new InetSocketAddress("127.0.0.1", 1080), socks5.proxyAddress());
            assertEquals("cj", socks5.username());
            ProxyHandler.setProxy("127.0.0.1", 1081, "", "", Proxy.Type.SOCKS, false);
            // An address with its own port keeps it; only the proxy port is checked here.
            connect("play.example.net:25600");
            assertEquals(new InetSocketAddress("127.0.0.1", 1081), ((Socks4ProxyHandler) pipeline().first()).proxyAddress());
            ProxyHandler.disableProxy();
            // Once disabled, the connect line loses its [proxy] tag.
            assertTrue(connect("play.example.net").contains("[server] connect play.example.net:25565 []"));
        } finally {
            ProxyHandler.disableProxy();
            // Blanks the static address and credentials, then turns the proxy off again.
            ProxyHandler.setProxy("", 0, "", "", Proxy.Type.SOCKS, true);
            ProxyHandler.disableProxy();
        }
    }

    /** Opens a card screen and clicks one of its rows twice: the row's item switches, then back. */
    private static void rowSwitchesItsItem(String screen, IntBinaryOperator rowY, BooleanSupplier item) {
        // The starting value is read first, so the check holds whichever way the item began, and
        // the two clicks leave it as found.
        boolean was = item.getAsBoolean();
        Game.play("screen " + screen);
        // Drawn through its opening animation (240 ms).
        for (long end = System.currentTimeMillis() + 300; System.currentTimeMillis() < end; ) Game.play("render");
        // The row is clicked at the screen's horizontal centre, at the height rowY works out from
        // width and height.
        String row = "click " + mc.field_1755.field_22789 / 2 + " " + rowY.applyAsInt(mc.field_1755.field_22789, mc.field_1755.field_22790);
        Game.play(row);
        assertEquals(!was, item.getAsBoolean());
        Game.play(row);
        assertEquals(was, item.getAsBoolean());
    }

    @Test
    void dynamicIslandSettingsSwitchAnItem() {
        // The fourth row (CPU): rows are 46 high from 16 below the card's top.
        rowSwitchesItsItem("custom.DynamicIslandSettingsScreen", (w, h) -> Math.round(h / 2f - Math.min(280, h - 24) / 2f + 16 + 3 * 46 + 23),
                () -> Interface.elements.getByName("DynamicIsland").getByName("showCPU").getBoolean());
    }

    @Test
    void widgetsMenuSwitchesAWidget() {
        // The sixth row (Броня): rows are 24 high from 34 below the card's top.
        CheckBoxSetting armor = NexisKernel.getFunctionManager().getWidgets().elements.get().get(5);
        // At h = 480: the card is 310 high from y 85, so 85 + 34 + 120 + 12 = 251, with 12 half a
        // row.
        rowSwitchesItsItem("custom.WidgetsMenuScreen", (w, h) -> Math.round(h / 2f - Math.min(310f, h - 24f) / 2f + 34 + 5 * 24 + 12), armor::get);
    }

    @Test
    void titleScreenIsReplacedAndInDevModeOpensTheCustomServerListAndOptions() throws IOException {
        titleScreen();
        // Row 1 is a whole-width button, so half 0 clicks its centre.
        Game.play(titleButton(1, 0));
        assertInstanceOf(CustomMultiplayerScreen.class, mc.field_1755);
        // Opened again because the first click left the title screen.
        titleScreen();
        Game.play(titleButton(2, -1));
        assertInstanceOf(CustomOptionsScreen.class, mc.field_1755);
    }

    /** The left edges of the 16x16 marks the last frame drew over the chest's first row (18 below the background's top). */
    private static List<Integer> marksOverTheFirstRow() {
        // Keeps only four-corner shapes whose first corner is at y 222 and which are 16 tall and
        // 16 wide, then takes each one's left x.
        return class_286.DRAWN.stream().map(class_9801::vertices)
                .filter(v -> v.size() == 4 && v.get(0).y == 204 + 18 && v.get(1).y - v.get(0).y == 16 && v.get(3).x - v.get(0).x == 16)
                .map(v -> Math.round(v.get(0).x)).toList();
    }

    @Test
    void anAuctionMarksItsCheapestDearestAndNearestAverageSlots() {
        // The title as the code matches it. The background (176 x 132 for one row) is centred at 392, 204; a row's slots are 18 apart from 8.
        String items = " minecraft:ender_pearl:60 minecraft:golden_apple:10 minecraft:experience_bottle:20 minecraft:ender_pearl";
        Game.play("receive container \u0420\u2564\u0413\u2568\u2551\u2564\u0416\u2568\u2555\u2568\u255b\u2568\u255c 1" + items, "render");
        // Prices 60, 10 and 20 average 30, so the marks come out as slot 1 (10, cheapest), slot 0
        // (60, dearest) and slot 2 (20, nearest 30), each 8 + 18 per slot right of 392.
        assertEquals(List.of(392 + 8 + 18, 392 + 8, 392 + 8 + 2 * 18), marksOverTheFirstRow());
        // The same items under a title the code does not match draw no marks.
        Game.play("close", "receive container Chest" + items, "render");
        assertEquals(List.of(), marksOverTheFirstRow());
    }

    @Test
    void gameMenuAsksTwiceBeforeLeavingInPvP() {
        PvPSafe pvpSafe = NexisKernel.getFunctionManager().getPvpSafe();
        UUID bar = UUID.randomUUID();
        // Puts an entry reading "Режим боя 15" into field_2060 under a fresh UUID, which the
        // finally block removes so no later test sees it.
        mc.field_1705.method_1740().field_2060.put(bar, new class_345(bar, class_2561.method_43470("Режим боя 15")));
        try {
            pvpSafe.setState(true);
            // Escape (256) opens the game menu, a class_433 as the later assertion shows.
            Game.play("tick", "key 256");
            String exit = click(((GameMenuScreenAccessor) mc.field_1755).getExitButton());
            // The first click causes no event; it only relabels the exit button.
            assertEquals(List.of(), Game.play(exit));
            assertEquals("Подтвердить выход", ((GameMenuScreenAccessor) mc.field_1755).getExitButton().method_25369().getString());
            // The second click opens the confirmation screen.
            assertEquals(List.of("[screen] ConfirmDisconnectScreen"), Game.play(exit));
            int w = mc.field_1755.field_22789, h = mc.field_1755.field_22790;
            // The button just right of centre at h / 6 + 100 answers no.
            Game.play("click " + (w / 2 + 10) + " " + (h / 6 + 100));
            assertInstanceOf(class_433.class, mc.field_1755, "no: back to the game menu");
            assertNotNull(mc.field_1687, "still in the world");
        } finally {
            mc.field_1705.method_1740().field_2060.remove(bar);
            // Turned off even when an assertion fails, so later menus leave at once.
            pvpSafe.setState(false);
        }
    }

    /** Whether the last frame drew a quad over this box (a built shape's corners: top left, bottom left, bottom right, top right). */
    private static boolean drewQuad(float x, float y, float w, float h) {
        // Vector3f equality is exact, so a quad of any other size or position, such as the pressed
        // slider drawn smaller, does not match.
        List<Vector3f> quad = List.of(new Vector3f(x, y, 0), new Vector3f(x, y + h, 0), new Vector3f(x + w, y + h, 0), new Vector3f(x + w, y, 0));
        return class_286.DRAWN.stream().anyMatch(b -> b.vertices().equals(quad));
    }

    @Test
    void vanillaButtonsAndSlidersAreDrawnInTheClientsStyle() throws InterruptedException {
        Game.play("key 256");
        class_339 exit = ((GameMenuScreenAccessor) mc.field_1755).getExitButton();
        // Drawn.msdf gives the texts drawn in that font while the listed commands ran.
        assertTrue(Drawn.msdf(Fonts.SfSemiBold, "render").contains(exit.method_25369().getString()));
        assertTrue(drewQuad(exit.method_46426(), exit.method_46427(), exit.method_25368(), exit.method_25364()));
        // The field of view is set to 90 here and put back to 70 in the finally block.
        mc.field_1690.method_41808().method_41748(90);
        try {
            Game.play("screen mainmenu.CustomOptionsScreen", "render");
            // The options screen's first widget is the field of view slider.
            class_339 fov = (class_339) mc.field_1755.method_25396().get(0);
            assertTrue(drewQuad(fov.method_46426(), fov.method_46427(), fov.method_25368(), fov.method_25364()));
            // The field of view at 90, 0.75 of 30-110: the knob (8 px wide, more while hovered) starts three quarters along the rest of the track.
            assertTrue(class_286.DRAWN.stream().anyMatch(b -> b.vertices().get(0).x == fov.method_46426() + 0.75f * (fov.method_25368() - 8)));
            // A click at its left end presses it (the next frame draws it 5% smaller) and sets the field of view to 30;
            // two ticks' time later the press has worn off.
            Game.play("click " + (fov.method_46426() + 4) + " " + (fov.method_46427() + 5), "render");
            assertEquals(30, mc.field_1690.method_41808().method_41753());
            assertFalse(drewQuad(fov.method_46426(), fov.method_46427(), fov.method_25368(), fov.method_25364()));
            // 120 ms is more than two ticks of 50 ms, so the press has ended by the next frame.
            Thread.sleep(120);
            Game.play("render");
            assertTrue(drewQuad(fov.method_46426(), fov.method_46427(), fov.method_25368(), fov.method_25364()));
        } finally {
            mc.field_1690.method_41808().method_41748(70);
        }
    }
}
