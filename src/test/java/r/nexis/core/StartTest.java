package r.nexis.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import r.nexis.Game;
import r.nexis.functions.api.Function;
import r.nexis.utils.hwid.HWIDCache;
import r.nexis.utils.hwid.HWIDManager;

class StartTest {
    @BeforeAll
    static void start() {
        Game.play();
    }

    @Test
    void startCreatesEveryModuleLoadsTheBackupAndRegistersTheCommands() {
        assertEquals(50, NexisKernel.getFunctionManager().getFunctions().size());
        assertTrue(NexisKernel.getInstance().getCommandRepository().getCommand("blockesp") != null);
        assertTrue(new java.io.File("CascadeVisual/configs").isDirectory());
    }

    @Test
    void outsideDevModeTheHwidProtectionRefusesEvenACachedConfirmationAndStopsTheClient() throws ReflectiveOperationException {
        String hwid = HWIDManager.getCurrentHWID();
        HWIDCache.saveCache(hwid, true);
        Field running = class_310.class.getDeclaredField("running");
        running.setAccessible(true);
        ClientContainer.setDevMode(false);
        try {
            ClientContainer.initialize();
            assertFalse(class_310.method_1551().method_1564(), "the client stops");
            HWIDCache.CacheEntry entry = HWIDCache.loadCache();
            assertEquals(hwid, entry.hwid);
            assertFalse(entry.valid);
        } finally {
            ClientContainer.setDevMode(true);
            running.set(class_310.method_1551(), true);
            HWIDCache.clearCache();
        }
    }

    @Test
    void clickGuiKeyAndGraveKeyOpenTheirScreensOnATick() {
        try {
            assertEquals(List.of("[screen] ClickGui"), Game.play("key " + r.nexis.ui.screen.clickgui.dropdown.ClickGui.guiOpenKey, "tick"));
            Game.play("close");
            assertEquals(List.of("[screen] TerminalScreen"), Game.play("key 96", "tick"));
        } finally {
            class_310.method_1551().method_1507(null);
        }
    }

    @Test
    void bindKeyTogglesItsModuleWhichOnlyGetsEventsWhileOn() {
        Function nightVision = NexisKernel.getFunctionManager().getFunctionByName("NightVision");
        var gamma = class_310.method_1551().field_1690.method_42473();
        gamma.method_41748(0.5);
        nightVision.setBind(71);
        try {
            Game.play("key 71", "tick");
            assertTrue(nightVision.isState());
            assertEquals(100.0, gamma.method_41753());
            Game.play("key 71", "tick");
            assertFalse(nightVision.isState());
            assertEquals(0.5, gamma.method_41753(), "restored when switched off");
            gamma.method_41748(0.7);
            Game.play("tick");
            assertEquals(0.7, gamma.method_41753(), "no events once off");
            Game.play("kick x");
            nightVision.setState(true);
            Game.play("join", "tick");
            nightVision.setState(false);
            assertEquals(0.7, gamma.method_41753(), "restored when switched on outside a world");
        } finally {
            Game.play("join");
            nightVision.setBind(-1);
            nightVision.setState(false);
        }
    }
}
