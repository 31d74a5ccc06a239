/*
 * Argument datatype for the two actions "pos1" and "pos2". tabComplete suggests the names that
 * start with the typed prefix. get consumes one argument, lowercases it and returns it only if it
 * equals one of the two. The single INSTANCE serves every caller.
 */
package r.nexis.commands.datatypes;

import java.util.stream.Stream;

import r.nexis.commands.argument.IArgConsumer;
import r.nexis.commands.exception.CommandInvalidTypeException;
import r.nexis.commands.exception.CommandNotEnoughArgumentsException;

public enum AutoFarmActionDataType implements IDatatypeFor<String> {
    INSTANCE;

    private static final String[] ACTIONS = new String[]{"pos1", "pos2"};

    @Override
    public Stream<String> tabComplete(IDatatypeContext datatypeContext) {
        IArgConsumer consumer = datatypeContext.getConsumer();
        try {
            // peekString leaves the argument unconsumed, so completion doesn't advance parsing.
            // Lowercasing lets "PO" still match both actions.
            String input = consumer.peekString().toLowerCase();

            return Stream.of(ACTIONS)
                    .filter(action -> action.startsWith(input))
                    .sorted();
        } catch (CommandNotEnoughArgumentsException e) {
            // With no argument typed, both actions are offered in array order.
            return Stream.of(ACTIONS);
        }
    }

    @Override
    public String get(IDatatypeContext datatypeContext) throws CommandInvalidTypeException {
        IArgConsumer consumer = datatypeContext.getConsumer();
        String input;
        try {
            input = consumer.getString().toLowerCase();
        } catch (CommandNotEnoughArgumentsException e) {
            // A missing argument is reported as an invalid type, with "<ничего>" as the found
            // value, rather than as a shortage of arguments.
            throw new CommandInvalidTypeException(null, "pos1 или pos2", "<ничего>");
        }

        if (!"pos1".equals(input) && !"pos2".equals(input)) {
            throw new CommandInvalidTypeException(null, "pos1 или pos2", input);
        }

        // The value comes back lowercased, so "POS2" yields "pos2".
        return input;
    }
}
