/*
 * The contract every chat command meets. The repository finds a command by its names, then hands
 * it a consumer over the words after the label for execute or tabComplete. Help prints the
 * descriptions.
 */
package r.nexis.commands;

import java.util.List;
import java.util.stream.Stream;

import r.nexis.commands.argument.IArgConsumer;
import r.nexis.commands.exception.CommandException;
import r.nexis.utils.client.interfaces.ILogger;

/**
 * A chat command: runs with the arguments after its label and writes its answers to the chat HUD.
 */
public interface ICommand extends ILogger {
    void execute(String label, IArgConsumer args) throws CommandException;

    Stream<String> tabComplete(String label, IArgConsumer args) throws CommandException;

    String getShortDesc();

    List<String> getLongDesc();

    /**
     * The labels the command answers to, lower case.
     */
    List<String> getNames();

    /**
     * True hides a command from the help list and its completions, but lookup by name still finds
     * it.
     */
    default boolean hiddenFromHelp() {
        return false;
    }
}
