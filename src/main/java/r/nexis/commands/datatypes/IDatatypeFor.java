/*
 * A datatype that builds a value of type T by consuming arguments from the context, as
 * AutoFarmActionDataType does for strings.
 */
package r.nexis.commands.datatypes;

import r.nexis.commands.exception.CommandException;
import r.nexis.commands.exception.CommandNotEnoughArgumentsException;

public interface IDatatypeFor<T> extends IDatatype {
    T get(IDatatypeContext context) throws CommandException, CommandNotEnoughArgumentsException;
}
