/*
 * Converts one argument's text to a requested type. CommandArgument.getAs reaches it through
 * CommandSystem.
 */
package r.nexis.commands.argparser;

import r.nexis.commands.argument.ICommandArgument;
import r.nexis.commands.exception.CommandInvalidTypeException;

public interface IArgParserManager {
    /**
     * Parses the argument's value as {@code type}, or throws when the value is not one.
     */
    <T> T parse(Class<T> type, ICommandArgument arg) throws CommandInvalidTypeException;
}
