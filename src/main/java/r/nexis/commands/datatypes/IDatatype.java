/*
 * Base contract for command argument datatypes. Each one supplies tab completion from the
 * context's argument consumer, and through ILogger it can also print messages.
 */
package r.nexis.commands.datatypes;

import java.util.stream.Stream;

import r.nexis.commands.exception.CommandException;
import r.nexis.commands.exception.CommandNotEnoughArgumentsException;
import r.nexis.utils.client.interfaces.ILogger;

public interface IDatatype extends ILogger {
    Stream<String> tabComplete(IDatatypeContext datatypeContext) throws CommandException, CommandNotEnoughArgumentsException;
}
