/*
 * Checked base of all command failures, so execute and tabComplete declare one type and callers
 * catch them in one place.
 */
package r.nexis.commands.exception;

/**
 * A command's failure; its message is shown in the chat HUD in red (see {@link ICommandException#handle}).
 */
public abstract class CommandException extends Exception implements ICommandException {
    protected CommandException(String reason) {
        super(reason);
    }
}
