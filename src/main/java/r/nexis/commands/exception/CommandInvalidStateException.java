/*
 * A command error that carries only a reason message, for commands that cannot run in the current
 * state.
 */
package r.nexis.commands.exception;

public class CommandInvalidStateException extends CommandErrorMessageException {
    public CommandInvalidStateException(String reason) {
        super(reason);
    }
}
