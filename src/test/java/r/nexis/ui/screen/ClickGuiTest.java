/*
 * Opens the click GUI with its key before each test and drives it with clicks, drags, scrolls and
 * key presses sent through Game.play. Targets are found from the live layout: a function's row
 * through row, and other spots from panel positions, Panel.HEIGHT, FunctionComponent.HEIGHT or the
 * quads a frame left in class_286.DRAWN. Results are read back from function state, settings, the
 * current screen or Game.play's output lines. close clears the screen and resets Big Head after
 * every test, and each test restores in finally any other setting it touched.
 */
package r.nexis.ui.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import net.minecraft.class_286;
import net.minecraft.class_310;
import net.minecraft.class_9801;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import r.nexis.Game;
import r.nexis.core.NexisKernel;
import r.nexis.core.ThemeList;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.settings.impl.BindSetting;
import r.nexis.functions.impl.render.BigHead;
import r.nexis.functions.impl.render.GpsModule;
import r.nexis.functions.impl.render.Interface;
import r.nexis.ui.overlay.Drawn;
import r.nexis.ui.screen.clickgui.dropdown.ClickGui;
import r.nexis.ui.screen.clickgui.dropdown.EventMenu;
import r.nexis.ui.screen.clickgui.dropdown.Panel;
import r.nexis.ui.screen.clickgui.dropdown.functions.FunctionComponent;
import r.nexis.ui.screen.custom.WidgetsMenuScreen;
import r.nexis.utils.render.font.msdf.Fonts;

class ClickGuiTest {
    /**
     * Both fields are set afresh in open before each test.
     */
    private Function bigHead;
    private ClickGui gui;

    @BeforeEach
    void open() {
        // Drawn with the cursor off the rows: a hovered row sets the window's cursor through GLFW's
        // natives, which the game brings and this build lacks.
        class_310.method_1551().field_1729.setPosition(0, 0);
        // The GUI's key, a tick and a frame, in that order, so the panels are open and laid out
        // before row and the tests read their coordinates.
        Game.play("key " + ClickGui.guiOpenKey, "tick", "render");
        bigHead = NexisKernel.getFunctionManager().getFunctionByName("Big Head");
        // The GUI is taken as the current screen right after it opens; tests read panel positions
        // from it and compare later screens against it.
        gui = (ClickGui) class_310.method_1551().field_1755;
    }

    @AfterEach
    void close() {
        class_310.method_1551().method_1507(null);
        bigHead.setState(false);
        bigHead.setBind(-1);
        // The scale is reset to 1.0 because the slider test drags it to 5.0.
        BigHead.scale.set(1.0f);
    }

    /**
     * Searches every panel's rows by function name and throws when none matches, as happens after
     * a search hides the row.
     */
    private FunctionComponent row(String name) {
        return gui.getPanels().stream().flatMap(panel -> panel.getFunctions().stream())
                .filter(c -> c.getFunction().getName().equals(name)).findFirst().orElseThrow();
    }

    private static String at(float x, float y) {
        return Math.round(x) + " " + Math.round(y);
    }

    @Test
    void panelsShowTheModulesAndClicksToggleOpenSettingsAndDragASlider() throws InterruptedException {
        assertTrue(gui.getPanels().stream().anyMatch(p -> p.getFunctions().size() > 10));
        FunctionComponent row = row("Big Head");
        // A point 20 px into the row and 9 px down, on its name; button 0 toggles the function and
        // button 1 opens its settings.
        String name = at(row.getX() + 20, row.getY() + 9);
        Game.play("click " + name + " 0");
        assertTrue(bigHead.isState());
        Game.play("click " + name + " 1");
        assertTrue(row.isSettingsOpened());
        // Waits out the settings' opening and renders one frame, so the slider is laid out where
        // the drag starts.
        Thread.sleep(300);
        Game.play("render");
        float sliderY = row.getY() + FunctionComponent.HEIGHT + 15;
        // The drag starts 8 px into the row at the slider's height and ends 200 px to the right,
        // far enough that the scale lands on 5.0.
        Game.play("drag " + at(row.getX() + 8, sliderY) + " " + at(row.getX() + 200, sliderY));
        assertEquals(5.0f, BigHead.scale.get());
    }

    @Test
    void soundFxClicksWhileOnAndIsSilentWhileOff() throws InterruptedException {
        Function soundFx = NexisKernel.getFunctionManager().getSoundFX();
        FunctionComponent row = row("GPS");
        // GPS's row lies below the panel's visible body until the panel is scrolled (6 × 18 units).
        Panel panel = gui.getPanels().stream().filter(p -> p.getFunctions().contains(row)).findFirst().orElseThrow();
        // Scrolls with the cursor near the panel's top; forty unpaced frames follow before the
        // row's coordinates are used.
        Game.play("scroll " + at(panel.getX() + 20, panel.getY() + 5) + " -6");
        for (int i = 0; i < 40; i++) Game.play("render");
        Game.play("click " + at(row.getX() + 20, row.getY() + 9) + " 1");
        Thread.sleep(300);
        // GPS's first setting, its style: the chip "1" under the setting's name.
        String chip = "click " + at(row.getX() + 9, row.getY() + FunctionComponent.HEIGHT + 20);
        try {
            soundFx.setState(true);
            // While SoundFX is on, the click's output includes the GUI click sound; while it is
            // off, the same click produces no output at all.
            assertTrue(Game.play("render", chip).contains("[sound] cascadevisual:other/guiclick"));
            soundFx.setState(false);
            assertEquals(List.of(), Game.play(chip));
            // The second chip, "2", where a frame draws it: the nearest chip-high (13.5) box right of the first chip's click.
            float chipY = row.getY() + FunctionComponent.HEIGHT + 20;
            Game.play("render");
            // A width over 1 leaves out hairline quads, and the smallest left edge among the
            // matches is the chip next to the first; clicking 3 px inside it selects "2".
            float second = class_286.DRAWN.stream().map(class_9801::vertices).filter(v -> v.size() == 4 && v.get(1).y - v.get(0).y == 13.5f
                    && v.get(2).x - v.get(0).x > 1 && v.get(0).x > row.getX() + 9 && v.get(0).y <= chipY && v.get(1).y >= chipY)
                    .map(v -> v.get(0).x).min(Float::compare).orElseThrow();
            Game.play("click " + at(second + 3, chipY));
            assertEquals("2", ((GpsModule) row.getFunction()).style.get());
        } finally {
            soundFx.setState(false);
            ((GpsModule) row.getFunction()).style.set("1");
        }
    }

    @Test
    void middleClickThenAKeySetsTheBind() {
        FunctionComponent row = row("Big Head");
        // Button 2, a middle click, makes the row wait for a key; press 66 then becomes the bind
        // without switching Big Head on.
        Game.play("click " + at(row.getX() + 20, row.getY() + 9) + " 2", "press 66");
        assertEquals(66, bigHead.getBind());
        assertFalse(bigHead.isState());
    }

    @Test
    void escapeWhileABindSettingWaitsOnlyClearsThatBind() throws InterruptedException {
        BindSetting bind = (BindSetting) NexisKernel.getFunctionManager().getFunctionByName("FastXP").getSettings().get(0);
        FunctionComponent row = row("FastXP");
        // A bind of 66 is set first, so the press of 256 has a bind to clear.
        bind.set(66);
        try {
            Game.play("click " + at(row.getX() + 20, row.getY() + 9) + " 1");
            Thread.sleep(300);
            // The first setting, FastXP's key, right under the module's row.
            Game.play("render", "click " + at(row.getX() + 20, row.getY() + FunctionComponent.HEIGHT + 7), "press 256");
            // The bind is cleared to -1 while the GUI stays the current screen instead of closing.
            assertEquals(-1, bind.get());
            assertSame(gui, class_310.method_1551().field_1755);
        } finally {
            bind.set(-1);
        }
    }

    /** A click on the button beside the search field: the widgets menu's on its left (-1), the event menu's on its right (1). */
    private String besideSearch(int side) {
        // The button's centre lies 118 px (80 + 8 + 30) to either side of the screen's middle, at
        // the first panel's y plus Panel.HEIGHT plus 8 + 9.
        return "click " + at(gui.field_22789 / 2f + side * (80 + 8 + 30), gui.getPanels().get(0).getY() + Panel.HEIGHT + 8 + 9);
    }

    @Test
    void widgetsButtonOpensTheWidgetsMenuWhichReturnsToTheGui() throws InterruptedException {
        Game.play(besideSearch(-1));
        assertInstanceOf(WidgetsMenuScreen.class, class_310.method_1551().field_1755);
        Game.play("press 256", "render");
        Thread.sleep(300);
        Game.play("render");
        assertSame(gui, class_310.method_1551().field_1755);
    }

    @Test
    void eventsButtonOpensTheEventMenuWhichDrawsTheServersAndTheClickedServersEvents() throws Exception {
        // A server on the loopback address, on a port the system picks because 0 was given,
        // answers the menu's requests.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/", exchange -> {
            // With no query the reply lists three servers; otherwise the first seven characters of
            // the query are skipped, and the rest is taken as the server name and answered with
            // one event named after it.
            String query = exchange.getRequestURI().getQuery(), name = query == null ? null : query.substring(7);
            byte[] body = (name == null ? "[\"cj-1\", \"cj-2\", \"cj-3\"]"
                    : "[{\"server\": \"" + name + "\", \"events\": [{\"name\": \"Мистик " + name + "\"}]}]").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The property points the menu at this server; finally clears it and stops the server.
        System.setProperty("cascadevisual.funtimeApi", "http://127.0.0.1:" + server.getAddress().getPort() + "/api");
        try {
            Game.play(besideSearch(1));
            assertInstanceOf(EventMenu.class, class_310.method_1551().field_1755);
            String drawn = drawnOnceLoaded("Мистик cj-1");
            assertTrue(drawn.contains("cj-1") && drawn.contains("cj-2") && drawn.contains("cj-3"), drawn);
            // Three rows and one event: the menu is 100 + 2 * 30 + 12 high; the third row is 110 below its top.
            int h = gui.field_22790;
            // The menu is centred, so its top is at (h - 172) / 2; the click goes 110 + 12 below
            // that, at the screen's middle x.
            Game.play("click " + gui.field_22789 / 2 + " " + Math.round((h - 172) / 2f + 110 + 12));
            drawnOnceLoaded("Мистик cj-3");
        } finally {
            System.clearProperty("cascadevisual.funtimeApi");
            server.stop(0);
        }
    }

    /** Renders until the frame draws the text (the events come from another thread) and gives what it drew. */
    private static String drawnOnceLoaded(String text) throws InterruptedException {
        String drawn = "";
        // Up to 100 tries 20 ms apart, about two seconds in all, each rendering a frame and
        // keeping its text.
        for (int i = 0; i < 100 && !drawn.contains(text); i++) {
            Thread.sleep(20);
            drawn = Drawn.msdf(Fonts.SfRegular, "render");
        }
        assertTrue(drawn.contains(text), drawn);
        return drawn;
    }

    @Test
    void searchFieldFiltersThePanels() {
        float searchY = gui.getPanels().get(0).getY() + Panel.HEIGHT + 8;
        // The click lands 4 px into the search field, focusing it before the text is typed.
        Game.play("click " + gui.field_22789 / 2 + " " + Math.round(searchY + 4), "type BigH");
        // Only matching rows stay in the panels, so the flattened list holds exactly one name.
        assertEquals(List.of("Big Head"), gui.getPanels().stream().flatMap(p -> p.getFunctions().stream())
                .map(c -> c.getFunction().getName()).toList());
    }

    @Test
    void themePanelAppliesAPresetAndLightNeedsPremium() {
        // Both colours are saved so that the finally block can restore them.
        int first = Interface.firstColor.getInt(), twin = Interface.twinColor.getInt();
        Panel theme = gui.getPanels().get(gui.getPanels().size() - 1);
        try {
            // The second preset row: "Пинаколада".
            Game.play("click " + at(theme.getX() + 20, theme.getY() + 20 + 21 + 9));
            // Header 20, one row of 21, then 9 into the second row; the preset sets the first
            // colour to 0xFFDB4A, which is compared without its alpha byte.
            assertEquals("Пинаколада", Interface.getThemeName());
            assertEquals(0xFFDB4A, Interface.firstColor.getInt() & 0xFFFFFF);
            // Just below the panel, where the clipped row "Арктика" extends: no preset is applied.
            Game.play("click " + at(theme.getX() + 20, theme.getY() + Panel.HEIGHT + 4));
            assertEquals("Пинаколада", Interface.getThemeName());
            // Setting the Light theme leaves the theme at Dark, which the test name ties to
            // premium.
            NexisKernel.getInstance().getTheme().setTheme(ThemeList.Light);
            assertEquals(ThemeList.Dark, NexisKernel.getInstance().getTheme().getTheme());
        } finally {
            Interface.firstColor.setInt(first);
            Interface.twinColor.setInt(twin);
            // The glass style and the theme name are set back as well, since applying a preset may
            // change them along with the colours.
            Interface.glassStyle.set("Нейтральный");
            Interface.setThemeName("Custom");
        }
    }
}
