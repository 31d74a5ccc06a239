/*
 * Drives the running game through Game.play commands and checks the HUD editor and the Widgets
 * function from outside. A drag in the editor moves an element, and the move survives a save and a
 * load of the config. A right click opens an element's menu or the island's settings screen. A
 * Widgets checkbox turned off hides its element. Each test turns on only what it needs and puts
 * the game back in its finally block, so the next test starts from the same shared game that start
 * launched.
 */
package r.nexis.ui.overlay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import r.nexis.Game;
import r.nexis.core.NexisKernel;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.settings.impl.CheckBoxSetting;
import r.nexis.functions.impl.render.Interface;
import r.nexis.functions.impl.render.Widgets;
import r.nexis.utils.config.ConfigStorage;
import r.nexis.utils.render.font.msdf.Fonts;

/** The HUD editor in the chat (drag, right-click menu), the island's right click, and Widgets' switches. */
class HudEditorTest {
    /**
     * The game's client instance, used here only to clear the open screen after each test.
     */
    private static final class_310 mc = class_310.method_1551();

    @BeforeAll
    static void start() {
        // Launches the one game that every test in the class shares.
        Game.play();
    }

    /**
     * Renders n frames with a 60 ms pause after each, so clock-driven animations, such as a menu
     * appearing, advance between frames; an interrupt is rethrown unchecked.
     */
    private static void frames(int n) {
        for (int i = 0; i < n; i++) {
            Game.play("render");
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    void draggingAnElementInTheChatMovesItAndTheConfigKeepsIt() throws Exception {
        // The element's earlier position, if any, is kept so the finally block can put it back
        // after the drag overwrites it.
        Interface.ElementPosition was = Interface.positions.get("Инвентарь");
        Interface.elements.getByName("Инвентарь").setBoolean(true);
        File config = new File(ConfigStorage.getDirectory(), "hud-drag.json");
        try {
            // Opens the editor and renders once, so the element's bounds are laid out before
            // getHudBounds reads them.
            Game.play("key 84", "render");
            Interface.HudBounds at = Interface.getHudBounds("Инвентарь");
            // The drag grabs the element 10 px inside its corner and ends at (x+210, y-190), a
            // move of +200 in x and -200 in y, so the new position must be the old one shifted by
            // exactly that.
            Game.play("drag " + (at.x + 10) + " " + (at.y + 10) + " " + (at.x + 210) + " " + (at.y - 190), "render");
            float[] moved = Interface.getHudPosition("Инвентарь", 0, 0);
            assertEquals(at.x + 200, moved[0], 0.01);
            assertEquals(at.y - 200, moved[1], 0.01);

            ConfigStorage.saveConfiguration("hud-drag");
            JsonObject saved = JsonParser.parseString(Files.readString(config.toPath())).getAsJsonObject()
                    .getAsJsonObject("positions").getAsJsonObject("Инвентарь");
            // The file stores x as a fraction of 960, not in pixels: an element at x 480 would be
            // saved as 0.5.
            assertEquals(moved[0] / 960, saved.get("x").getAsFloat(), 1e-4);
            // Dropping the in-memory position before the load means the check below passes only if
            // the position comes back from the file.
            Interface.positions.remove("Инвентарь");
            NexisKernel.getInstance().getConfigStorage().loadConfiguration("hud-drag");
            assertEquals(moved[1], Interface.getHudPosition("Инвентарь", 0, 0)[1], 0.01);
        } finally {
            // Clearing the screen, switching the element off and deleting the file run even when
            // an assertion fails.
            mc.method_1507(null);
            Interface.elements.getByName("Инвентарь").setBoolean(false);
            if (was != null) Interface.positions.put("Инвентарь", was);
            config.delete();
        }
    }

    @Test
    void rightClickOnAnElementInTheChatOpensItsMenu() {
        try {
            Game.play("key 84", "render");
            Interface.HudBounds keyBinds = Interface.getHudBounds("Бинды");
            // The trailing 1 makes it a right click, 5 px in from the left edge and 3 px above the
            // bottom of the element's bounds.
            Game.play("click " + (keyBinds.x + 5) + " " + (keyBinds.y + keyBinds.h - 3) + " 1");
            // Six paced frames let the menu finish appearing before its text is read.
            frames(6);
            String drawn = Drawn.msdf(Fonts.SfProRegular, "render");
            assertTrue(drawn.contains("Бинды") && drawn.contains("Size") && drawn.contains("Remove"), drawn);
        } finally {
            Game.play("click 950 530");
            mc.method_1507(null);
            frames(6);
        }
    }

    @Test
    void rightClickOnTheIslandOpensItsSettings() {
        try {
            Game.play("render");
            Interface.HudBounds island = Interface.getHudBounds("DynamicIsland");
            // The screen command adds a line naming the open screen, which shows which screen the
            // right click at the island's centre opened.
            assertTrue(Game.play("click " + (island.x + island.w / 2) + " " + (island.y + island.h / 2) + " 1", "screen")
                    .contains("[screen] DynamicIslandSettingsScreen"));
        } finally {
            mc.method_1507(null);
        }
    }

    @Test
    void turningAnElementOffInWidgetsHidesIt() {
        Widgets widgets = NexisKernel.getFunctionManager().getWidgets();
        Function teammate = NexisKernel.getFunctionManager().getFunctionByName("TeammateHelper");
        // Widgets keeps its own checkbox for the Бинды element; the test switches that checkbox
        // and expects Interface's element to follow it.
        CheckBoxSetting keyBinds = widgets.elements.get().stream().filter(s -> s.getName().equals("Бинды")).findFirst().orElseThrow();
        // Binding TeammateHelper and turning it on gives the keybinds element a line to draw, so
        // it is visibly on before it is switched off.
        teammate.setBind(78);
        teammate.setState(true);
        widgets.setState(true);
        try {
            frames(1);
            assertTrue(Drawn.msdf(Fonts.SfProRegular, "render").contains("Keybinds"));
            keyBinds.set(false);
            // A tick runs between the switch and the check, so any tick-time handling by Widgets
            // has happened before Interface's element is read.
            Game.play("tick");
            assertFalse(Interface.elements.getByName("Бинды").get());
            // Forty unpaced frames pass before the text is expected to be gone, so an element that
            // is still drawn while it leaves doesn't fail the check.
            for (int i = 0; i < 40; i++) Game.play("render");
            assertFalse(Drawn.msdf(Fonts.SfProRegular, "render").contains("Keybinds"));
        } finally {
            // The checkbox is set back and carried over by a tick before Widgets and
            // TeammateHelper are turned off and the bind is cleared with -1.
            keyBinds.set(true);
            Game.play("tick");
            widgets.setState(false);
            teammate.setState(false);
            teammate.setBind(-1);
        }
    }
}
