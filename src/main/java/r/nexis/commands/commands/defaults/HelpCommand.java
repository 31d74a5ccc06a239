/*
 * Chat command that lists the visible commands one page at a time, or prints one command's short
 * and long descriptions.
 */
package r.nexis.commands.commands.defaults;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.class_2561;

import r.nexis.commands.Command;
import r.nexis.commands.ICommand;
import r.nexis.commands.argument.IArgConsumer;
import r.nexis.commands.commands.CommandDispatcher;
import r.nexis.commands.exception.CommandErrorMessageException;
import r.nexis.commands.exception.CommandException;
import r.nexis.commands.helpers.Paginator;
import r.nexis.commands.helpers.TabCompleteHelper;
import r.nexis.core.NexisKernel;

public class HelpCommand extends Command {
    private final NexisKernel nexisKernel;

    protected HelpCommand(NexisKernel nexisKernel) {
        super("help");
        this.nexisKernel = nexisKernel;
    }

    // The repository is read when the command runs: it is still being built when this is created.
    private Stream<ICommand> visibleCommands() {
        return nexisKernel.getCommandRepository().getRegistry().stream().filter(command -> !command.hiddenFromHelp());
    }

    @Override
    public void execute(String label, IArgConsumer args) throws CommandException {
        // "help" or "help <page>" lists the commands; "help <command>" describes one.
        if (!args.hasAny() || args.peekString().matches("\\d+")) {
            Paginator.paginate(args, new Paginator<>(visibleCommands().toList()),
                    () -> logDirect("§6Команды §8(§f" + CommandDispatcher.prefix + "help <команда>§8 — подробнее):"),
                    command -> class_2561.method_43470("§f" + command.getNames().get(0) + " §8— §7" + command.getShortDesc()),
                    CommandDispatcher.prefix + label);
            return;
        }

        String name = args.getString();
        // getCommand ignores hiddenFromHelp, so a hidden command can still be described by name.
        // Extra words after the name are ignored.
        ICommand command = nexisKernel.getCommandRepository().getCommand(name);
        if (command == null) {
            // Thrown rather than logged, so it takes the same red error path as other command
            // failures.
            throw new CommandErrorMessageException("Неизвестная команда: " + name);
        }
        logDirect("§f" + command.getNames().get(0) + " §8— §7" + command.getShortDesc());
        command.getLongDesc().forEach(this::logDirect);
    }

    @Override
    public Stream<String> tabComplete(String label, IArgConsumer args) throws CommandException {
        if (args.hasExactlyOne()) {
            // Offers only the first name of each visible command, not its other labels.
            return new TabCompleteHelper()
                    .prepend(visibleCommands().map(command -> command.getNames().get(0)).toArray(String[]::new))
                    .filterPrefix(args.getString())
                    .sortAlphabetically()
                    .stream();
        }
        return Stream.empty();
    }

    @Override
    public String getShortDesc() {
        return "Список команд";
    }

    @Override
    public List<String> getLongDesc() {
        return List.of(
                "Использование:",
                "> help [страница] — список команд",
                "> help <команда> — описание команды"
        );
    }
}
