/*
 * Gives datatypes the argument consumer they read from during parsing and completion.
 */
package r.nexis.commands.datatypes;

import r.nexis.commands.argument.IArgConsumer;

public interface IDatatypeContext {
    IArgConsumer getConsumer();
}
