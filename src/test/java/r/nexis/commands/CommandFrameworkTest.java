/*
 * Exercises the command argument layer without a running game: consuming and counting arguments,
 * converting numbers, and tab completion.
 */
package r.nexis.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

import r.nexis.commands.argument.IArgConsumer;
import r.nexis.commands.commands.argument.ArgConsumer;
import r.nexis.commands.commands.argument.CommandArgument;
import r.nexis.commands.exception.CommandErrorMessageException;
import r.nexis.commands.exception.CommandInvalidTypeException;
import r.nexis.commands.exception.CommandNotEnoughArgumentsException;
import r.nexis.commands.helpers.TabCompleteHelper;

class CommandFrameworkTest {
    private static IArgConsumer args(String line) {
        // The tab-completion test below passes true instead, and then a trailing space yields an
        // extra empty argument.
        return new ArgConsumer(CommandArgument.from(line, false));
    }

    @Test
    void argumentCountsAreEnforced() throws Exception {
        IArgConsumer args = args("add");
        assertEquals("add", args.getString());
        // Each get consumes an argument, so the second getString finds none left.
        CommandNotEnoughArgumentsException missing = assertThrows(CommandNotEnoughArgumentsException.class, args::getString);
        // The count names the arguments already read too.
        assertEquals("Недостаточно аргументов: нужно не меньше 2", missing.getMessage());
        assertThrows(CommandErrorMessageException.class, () -> args("a b").requireMax(1));
    }

    @Test
    void numbersAreParsedOrRefused() throws Exception {
        IArgConsumer args = args("-12 two");
        assertEquals(-12, args.getAs(Integer.class));
        // The first getAs consumed -12, so this call reads "two", which is not an integer.
        assertThrows(CommandInvalidTypeException.class, () -> args.getAs(Integer.class));
    }

    @Test
    void tabCompletionWorksOnTheWordBeingTyped() {
        List<String> line = CommandArgument.from("blockesp ", true).stream().map(a -> a.getValue()).toList();
        assertEquals(List.of("blockesp", ""), line);
        // filterPrefix("L") keeps both list and Lore, and the sort puts list first, so both steps
        // ignore case here.
        assertEquals(List.of("list", "Lore"),
                new TabCompleteHelper().prepend("remove", "Lore", "list").filterPrefix("L").sortAlphabetically().stream().toList());
    }
}
