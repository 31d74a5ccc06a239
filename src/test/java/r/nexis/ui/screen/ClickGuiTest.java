package r.nexis.ui.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_310;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import r.nexis.Game;
import r.nexis.core.NexisKernel;
import r.nexis.core.ThemeList;
import r.nexis.functions.api.Function;
import r.nexis.functions.impl.render.BigHead;
import r.nexis.functions.impl.render.Interface;
import r.nexis.ui.screen.clickgui.dropdown.ClickGui;
import r.nexis.ui.screen.clickgui.dropdown.Panel;
import r.nexis.ui.screen.clickgui.dropdown.functions.FunctionComponent;

class ClickGuiTest {
    private Function bigHead;
    private ClickGui gui;

    @BeforeEach
    void open() {
        // Drawn with the cursor off the rows: a hovered row sets the window's cursor through GLFW's
        // natives, which the game brings and this build lacks.
        class_310.method_1551().field_1729.setPosition(0, 0);
        Game.play("key " + ClickGui.guiOpenKey, "tick", "render");
        bigHead = NexisKernel.getFunctionManager().getFunctionByName("Big Head");
        gui = (ClickGui) class_310.method_1551().field_1755;
    }

    @AfterEach
    void close() {
        class_310.method_1551().method_1507(null);
        bigHead.setState(false);
        bigHead.setBind(-1);
        BigHead.scale.set(1.0f);
    }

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
        String name = at(row.getX() + 20, row.getY() + 9);
        Game.play("click " + name + " 0");
        assertTrue(bigHead.isState());
        Game.play("click " + name + " 1");
        assertTrue(row.isSettingsOpened());
        Thread.sleep(300);
        Game.play("render");
        float sliderY = row.getY() + FunctionComponent.HEIGHT + 15;
        Game.play("drag " + at(row.getX() + 8, sliderY) + " " + at(row.getX() + 200, sliderY));
        assertEquals(5.0f, BigHead.scale.get());
    }

    @Test
    void middleClickThenAKeySetsTheBind() {
        FunctionComponent row = row("Big Head");
        Game.play("click " + at(row.getX() + 20, row.getY() + 9) + " 2", "press 66");
        assertEquals(66, bigHead.getBind());
        assertFalse(bigHead.isState());
    }

    @Test
    void searchFieldFiltersThePanels() {
        float searchY = gui.getPanels().get(0).getY() + Panel.HEIGHT + 8;
        Game.play("click " + gui.field_22789 / 2 + " " + Math.round(searchY + 4), "type BigH");
        assertEquals(List.of("Big Head"), gui.getPanels().stream().flatMap(p -> p.getFunctions().stream())
                .map(c -> c.getFunction().getName()).toList());
    }

    @Test
    void themePanelAppliesAPresetAndLightNeedsPremium() {
        int first = Interface.firstColor.getInt(), twin = Interface.twinColor.getInt();
        Panel theme = gui.getPanels().get(gui.getPanels().size() - 1);
        try {
            // The second preset row: "Пинаколада".
            Game.play("click " + at(theme.getX() + 20, theme.getY() + 20 + 21 + 9));
            assertEquals("Пинаколада", Interface.getThemeName());
            assertEquals(0xFFDB4A, Interface.firstColor.getInt() & 0xFFFFFF);
            NexisKernel.getInstance().getTheme().setTheme(ThemeList.Light);
            assertEquals(ThemeList.Dark, NexisKernel.getInstance().getTheme().getTheme());
        } finally {
            Interface.firstColor.setInt(first);
            Interface.twinColor.setInt(twin);
            Interface.glassStyle.set("Нейтральный");
            Interface.setThemeName("Custom");
        }
    }
}
