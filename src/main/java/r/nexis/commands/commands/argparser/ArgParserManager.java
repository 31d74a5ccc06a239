/*
 * The single parser behind argument conversion; it recognises only Integer.
 */
package r.nexis.commands.commands.argparser;

import r.nexis.commands.argparser.IArgParserManager;
import r.nexis.commands.argument.ICommandArgument;
import r.nexis.commands.exception.CommandInvalidTypeException;

public enum ArgParserManager implements IArgParserManager {
    INSTANCE;

    @Override
    public <T> T parse(Class<T> type, ICommandArgument arg) throws CommandInvalidTypeException {
        // Whole numbers are the only type the commands read (coordinates, page numbers).
        if (type == Integer.class) {
            try {
                // Integer.valueOf accepts a leading sign, so "-64" parses. "1.5", an empty word or
                // a value outside the int range throws NumberFormatException and becomes a type
                // error.
                return type.cast(Integer.valueOf(arg.getValue()));
            } catch (NumberFormatException e) {
                throw new CommandInvalidTypeException(arg, "целое число", arg.getValue());
            }
        }
        // Every other type fails here, including int.class, which is not Integer.class.
        throw new CommandInvalidTypeException(arg, type.getSimpleName(), arg.getValue());
    }
}
