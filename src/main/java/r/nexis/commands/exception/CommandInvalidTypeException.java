/*
 * Type mismatch whose message shows the expected and received values; the argument itself is not
 * stored.
 */
package r.nexis.commands.exception;

import r.nexis.commands.argument.ICommandArgument;

public class CommandInvalidTypeException extends CommandException {
    public CommandInvalidTypeException(ICommandArgument arg, String expected, String got) {
        super("Ожидалось: " + expected + ", получено: " + got);
    }
}
