/*
 * Runs real chat commands against the booted client through Game. The tests check what the
 * commands print, what they change in NexisKernel's stores and settings, and what they write to
 * disk. All tests share one client and its stored data, so test names carry a cj- prefix and
 * changed settings are restored in finally blocks.
 */
package r.nexis.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_5250;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import r.nexis.Game;
import r.nexis.core.NexisKernel;
import r.nexis.core.ThemeList;
import r.nexis.functions.api.Function;
import r.nexis.functions.impl.render.Crosshair;
import r.nexis.ui.screen.custom.TerminalScreen;
import r.nexis.utils.config.BlockESPStorage;
import r.nexis.utils.config.ConfigStorage;

class CommandJobsTest {
    @BeforeAll
    static void start() {
        // With no lines, this call only forces Game's static boot, so the tests' own output never
        // includes startup.
        Game.play();
    }

    @Test
    void helpListsTheCommandsButTheHiddenKey() {
        List<String> out = Game.play(".help");
        assertTrue(out.contains("[chat] blockesp — Управление подсветкой блоков (BlockESP)"), out.toString());
        // The key command must stay out of the listing yet still answer, as the wrong-key test
        // below shows.
        assertFalse(out.stream().anyMatch(line -> line.startsWith("[chat] key")), out.toString());
    }

    @Test
    void gpsAddsListsAndRemovesAPoint() {
        Game.play(".gps add cj-home 1 2 3");
        assertTrue(NexisKernel.getInstance().getGpsStorage().exists("cj-home"));
        assertTrue(Game.play(".gps list").stream().anyMatch(line -> line.contains("cj-home") && line.contains("1 2 3")));
        Game.play(".gps remove cj-home");
        assertFalse(NexisKernel.getInstance().getGpsStorage().exists("cj-home"));
    }

    @Test
    void configLoadRestoresWhatWasSaved() {
        // Nimb is looked up by its display name, so renaming it breaks this test before anything
        // else runs.
        Function nimb = NexisKernel.getFunctionManager().getFunctionByName("Nimb");
        try {
            Game.play(".config save cj-a");
            nimb.toggle();
            Game.play(".config load cj-a");
            // The assertion needs Nimb to have been off at save time; finally forces it off again
            // whatever happened.
            assertFalse(nimb.isState());
        } finally {
            nimb.setState(false);
        }
    }

    @Test
    void wrongKeyIsRefusedAndPremiumStaysOff() {
        // Exactly one line comes back, and .test then reports that no key was entered, so a
        // refused key leaves no record.
        assertEquals(List.of("[chat] Неверный ключ."), Game.play(".key CV-0000-0000"));
        assertEquals(List.of("[chat] Ключи вводились: нет"), Game.play(".test"));
        assertFalse(NexisKernel.getInstance().getPremiumManager().isPremiumEnabled());
    }

    @Test
    void aConfigsStoredWrongKeyFlagAndThemeUnlockNothing() throws Exception {
        Path forged = ConfigStorage.getDirectory().toPath().resolve("cj-forged.json");
        // The file carries premium fields, a key and a theme, as a saved config might; loading it
        // must change none of them.
        Files.writeString(forged, "{\"premiumKey\": \"CV-0000-0000\", \"premium\": true, \"premiumEnabled\": true, \"theme\": \"Light\"}");
        try {
            Game.play(".config load cj-forged");
            assertEquals(List.of("[chat] Ключи вводились: нет"), Game.play(".test"));
            assertFalse(NexisKernel.getInstance().getPremiumManager().isPremiumEnabled());
            assertEquals(ThemeList.Dark, NexisKernel.getInstance().getTheme().getTheme());
        } finally {
            Files.delete(forged);
        }
    }

    @Test
    void settingsOfTheSameNameKeepTheirOwnValuesThroughAConfig() {
        Crosshair crosshair = (Crosshair) NexisKernel.getFunctionManager().getFunctionByName("Crosshair");
        String mode = crosshair.colorMode.get();
        int colour = crosshair.customColor.getInt();
        try {
            // Both values are moved away from their usual ones before saving and overwritten
            // afterwards, so only a working load can bring them back.
            crosshair.colorMode.set("Свой");
            crosshair.customColor.setInt(0x123456);
            Game.play(".config save cj-same");
            crosshair.colorMode.set("Клиент");
            crosshair.customColor.setInt(0);
            Game.play(".config load cj-same");
            assertEquals("Свой", crosshair.colorMode.get());
            assertEquals(0x123456, crosshair.customColor.getInt());
        } finally {
            // The originals read at the start are put back so that later tests see the crosshair
            // unchanged.
            crosshair.colorMode.set(mode);
            crosshair.customColor.setInt(colour);
        }
    }

    @Test
    void blockEspAddsListsAndRemovesABlock() {
        assertTrue(Game.play(".blockesp add stone").get(0).contains("добавлен"));
        // The next start reads the stored block back.
        assertEquals(NexisKernel.getInstance().getBlockESPStorage().getBlocks(), new BlockESPStorage().getBlocks());
        assertTrue(Game.play(".blockesp list").stream().anyMatch(line -> line.contains("Stone")));
        assertTrue(Game.play(".blockesp remove stone").get(0).contains("удалён"));
    }

    @Test
    void blockEspListPagesThroughItsLink() {
        // Nine blocks are more than one page holds, so the list splits in two and obsidian, added
        // last, lands on page 2.
        List<String> blocks = List.of("stone", "granite", "diorite", "andesite", "deepslate", "cobblestone", "coal_ore", "iron_ore", "obsidian");
        try {
            blocks.forEach(block -> Game.play(".blockesp add " + block));
            assertTrue(Game.play(".blockesp list").contains("[chat] Страница 1/2 »"));
            class_5250 nav = (class_5250) class_310.method_1551().field_1705.method_1743().getMessages().get(0);
            // The navigation line is the newest chat message, and its second sibling holds the
            // click command checked here.
            String link = nav.method_10855().get(1).method_10866().method_10970().method_10844();
            assertEquals(".blockesp list 2", link);
            // The newest chat line lies 40 px above the foot; "»" is its 14th drawn character, from x 4 + 13 * 6.
            List<String> paged = Game.play("key 84", "tick", "click 85 " + (class_310.method_1551().method_22683().method_4502() - 45), "press 256");
            assertTrue(paged.containsAll(List.of("[chat] BlockESP — пользовательские блоки:", "[chat] • Obsidian", "[chat] « Страница 2/2")), paged.toString());
        } finally {
            BlockESPStorage storage = NexisKernel.getInstance().getBlockESPStorage();
            // The loop runs over a copy because storage.remove changes the collection it would
            // otherwise be walking.
            List.copyOf(storage.getBlocks()).forEach(storage::remove);
        }
    }

    @Test
    void autofarmStoresBothPositions() {
        Game.play(".autofarm cacao pos1");
        List<String> out = Game.play(".autofarm cacao pos2");
        // The command names no coordinates, so (0, 64, 0) in the first line comes from the booted
        // client.
        assertTrue(out.get(0).contains("Позиция 2 установлена: (0, 64, 0)"), out.toString());
        assertTrue(out.get(1).contains("AutoFarm удалён"), out.toString());
    }

    @Test
    void unknownCommandAndMissingArgumentAnswerWithAnError() {
        assertEquals(List.of("[chat] Неизвестная команда: nope"), Game.play(".nope"));
        // This gps add lacks the coordinates the earlier gps test gives, so the reply is the
        // argument-count error.
        assertTrue(Game.play(".gps add home").get(0).startsWith("[chat] Недостаточно аргументов"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void theTerminalCompletesACommandAndShowsItsOutput() throws ReflectiveOperationException {
        try {
            Game.play("key 96", "tick", "type .bl", "press 258");
            // The command's reply must go to the terminal and not the chat, so this key press
            // prints nothing.
            assertEquals(List.of(), Game.play("press 257"), "nothing in the chat behind the terminal");
            Field history = TerminalScreen.class.getDeclaredField("history");
            history.setAccessible(true);
            // history is private, so it is read by reflection from whatever screen the client
            // shows after the key press.
            List<String> output = (List<String>) history.get(class_310.method_1551().field_1755);
            // replaceAll("§.", "") drops every § and the character after it, so colour codes do
            // not affect the match; the typed ".bl" shows here completed to blockesp.
            assertEquals("> blockesp", output.get(output.size() - 3).replaceAll("§.", ""));
            assertTrue(output.get(output.size() - 2).contains("Нет пользовательских блоков в BlockESP."), output.toString());
        } finally {
            // This runs even when an assertion fails; other tests share this client, so whatever
            // this test opened must not outlive it.
            class_310.method_1551().method_1507(null);
        }
    }
}
