/*
 * The number is the total word count needed after the label, as ArgConsumer computes it.
 */
package r.nexis.commands.exception;

public class CommandNotEnoughArgumentsException extends CommandErrorMessageException {
    public CommandNotEnoughArgumentsException(int minArgs) {
        super("Недостаточно аргументов: нужно не меньше " + minArgs);
    }
}
