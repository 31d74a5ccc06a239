/*
 * A datatype that turns an already obtained value O into a T, using the context.
 */
package r.nexis.commands.datatypes;

import r.nexis.commands.exception.CommandException;

public interface IDatatypePost<T, O> extends IDatatype {
    T apply(IDatatypeContext context, O original) throws CommandException;
}
