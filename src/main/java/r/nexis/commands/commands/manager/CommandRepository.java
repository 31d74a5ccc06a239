/*
 * Owns the command registry, filled once from DefaultCommands, and splits a line into a label and
 * argument list with expand before dispatching. Execution and completion both resolve the label
 * through getCommand and build a fresh ArgConsumer for each call. A CommandException becomes
 * either the exception's own handling or an empty suggestion stream.
 */
package r.nexis.commands.commands.manager;

import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import net.minecraft.class_124;
import net.minecraft.class_3545;

import r.nexis.commands.ICommand;
import r.nexis.commands.argument.ICommandArgument;
import r.nexis.commands.commands.CommandDispatcher;
import r.nexis.commands.commands.argument.ArgConsumer;
import r.nexis.commands.commands.argument.CommandArgument;
import r.nexis.commands.commands.defaults.DefaultCommands;
import r.nexis.commands.exception.CommandException;
import r.nexis.commands.helpers.TabCompleteHelper;
import r.nexis.commands.manager.ICommandManager;
import r.nexis.commands.registry.Registry;
import r.nexis.utils.client.interfaces.ILogger;

/**
 * Holds the commands and runs a command line (without the prefix) against them.
 */
public class CommandRepository implements ICommandManager, ILogger {
    private final Registry<ICommand> registry = new Registry<>();

    public CommandRepository() {
        // Registration order matters: getCommand returns the first command holding a name, so an
        // earlier command wins a duplicate label.
        DefaultCommands.createAll().forEach(registry::register);
    }

    @Override
    public Registry<ICommand> getRegistry() {
        return registry;
    }

    @Override
    public ICommand getCommand(String execution) {
        // Lower-cased with Locale.US, the same way Command stores its names.
        String label = execution.toLowerCase(Locale.US);
        return registry.stream().filter(command -> command.getNames().contains(label)).findFirst().orElse(null);
    }

    @Override
    public boolean execute(String command) {
        // Trailing spaces produce no empty argument when running.
        return execute(expand(command, false));
    }

    @Override
    public boolean execute(class_3545<String, List<ICommandArgument>> pair) {
        // An empty line gives the label "", reported as unknown unless some command has an empty
        // name.
        String label = pair.method_15442();
        ICommand command = getCommand(label);
        if (command == null) {
            logDirect("Неизвестная команда: " + label, class_124.field_1061);
            return false;
        }
        try {
            // ArgConsumer copies the list, so the list later passed to handle still holds every
            // argument.
            command.execute(label, new ArgConsumer(pair.method_15441()));
        } catch (CommandException e) {
            e.handle(command, pair.method_15441());
        }
        // True means a command was found, even if it failed with a CommandException; any other
        // exception propagates.
        return true;
    }

    @Override
    public Stream<String> tabComplete(class_3545<String, List<ICommandArgument>> prefixAndArgs) {
        String label = prefixAndArgs.method_15442();
        ICommand command = getCommand(label);
        if (command == null) {
            return Stream.empty();
        }
        try {
            // A failure while completing gives no suggestions rather than an error.
            return command.tabComplete(label, new ArgConsumer(prefixAndArgs.method_15441()));
        } catch (CommandException e) {
            return Stream.empty();
        }
    }

    /**
     * Suggestions for the last word of a line, with or without the prefix: command names while the
     * label is typed, then the command's own.
     */
    @Override
    public Stream<String> tabComplete(String string) {
        if (string.startsWith(CommandDispatcher.prefix)) {
            // Lines are accepted with or without the chat prefix.
            string = string.substring(CommandDispatcher.prefix.length());
        }
        // Preserving the empty last argument makes "gps " complete the command's first argument
        // instead of the label.
        class_3545<String, List<ICommandArgument>> pair = expand(string, true);
        // "gp" has no arguments, so command names starting with "gp" are offered; for "gps a",
        // GpsCommand completes "a".
        if (!pair.method_15441().isEmpty()) {
            return tabComplete(pair);
        }
        return new TabCompleteHelper()
                .prepend(registry.stream().flatMap(command -> command.getNames().stream()).toArray(String[]::new))
                .filterPrefix(pair.method_15442())
                .sortAlphabetically()
                .stream();
    }

    // The label and the arguments after it.
    private static class_3545<String, List<ICommandArgument>> expand(String line, boolean preserveEmptyLast) {
        List<ICommandArgument> args = CommandArgument.from(line, preserveEmptyLast);
        if (args.isEmpty()) {
            // An empty or all-whitespace line gives an empty label and no arguments.
            return new class_3545<>("", List.of());
        }
        // subList is a view of the list from() made; ArgConsumer copies it before consuming
        // anything.
        return new class_3545<>(args.get(0).getValue(), args.subList(1, args.size()));
    }
}
