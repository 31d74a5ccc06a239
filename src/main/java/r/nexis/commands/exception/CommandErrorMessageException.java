/*
 * A command failure whose message is its ready-made reason.
 */
package r.nexis.commands.exception;

public class CommandErrorMessageException extends CommandException {
    public CommandErrorMessageException(String reason) {
        super(reason);
    }
}
