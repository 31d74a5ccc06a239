package r.nexis.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import r.nexis.Game;
import r.nexis.core.NexisKernel;
import r.nexis.functions.api.Function;

class CommandJobsTest {
    @BeforeAll
    static void start() {
        Game.play();
    }

    @Test
    void helpListsTheCommandsButTheHiddenKey() {
        List<String> out = Game.play(".help");
        assertTrue(out.contains("[chat] blockesp — Управление подсветкой блоков (BlockESP)"), out.toString());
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
        Function nimb = NexisKernel.getFunctionManager().getFunctionByName("Nimb");
        try {
            Game.play(".config save cj-a");
            nimb.toggle();
            Game.play(".config load cj-a");
            assertFalse(nimb.isState());
        } finally {
            nimb.setState(false);
        }
    }

    @Test
    void wrongKeyIsRefusedAndPremiumStaysOff() {
        assertEquals(List.of("[chat] Неверный ключ."), Game.play(".key CV-0000-0000"));
        assertEquals(List.of("[chat] Ключи вводились: нет"), Game.play(".test"));
        assertFalse(NexisKernel.getInstance().getPremiumManager().isPremiumEnabled());
    }

    @Test
    void blockEspAddsListsAndRemovesABlock() {
        assertTrue(Game.play(".blockesp add stone").get(0).contains("добавлен"));
        assertTrue(Game.play(".blockesp list").stream().anyMatch(line -> line.contains("Stone")));
        assertTrue(Game.play(".blockesp remove stone").get(0).contains("удалён"));
    }

    @Test
    void autofarmStoresBothPositions() {
        Game.play(".autofarm cacao pos1");
        List<String> out = Game.play(".autofarm cacao pos2");
        assertTrue(out.get(0).contains("Позиция 2 установлена: (0, 64, 0)"), out.toString());
        assertTrue(out.get(1).contains("AutoFarm удалён"), out.toString());
    }

    @Test
    void unknownCommandAndMissingArgumentAnswerWithAnError() {
        assertEquals(List.of("[chat] Неизвестная команда: nope"), Game.play(".nope"));
        assertTrue(Game.play(".gps add home").get(0).startsWith("[chat] Недостаточно аргументов"));
    }

    @Test
    void tabCompletionInTheTerminalOffersBlockesp() {
        try {
            Game.play("key 96", "tick", "type .bl", "press 258");
            List<String> out = Game.play("press 257");
            assertTrue(out.stream().anyMatch(line -> line.contains("BlockESP")), out.toString());
        } finally {
            class_310.method_1551().method_1507(null);
        }
    }
}
