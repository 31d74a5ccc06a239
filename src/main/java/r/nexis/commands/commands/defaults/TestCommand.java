/*
 * The "test" command takes no arguments and reports whether a premium key was ever activated. It
 * reads this from the kernel's PremiumManager and prints "да" or "нет".
 */
package r.nexis.commands.commands.defaults;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import r.nexis.commands.Command;
import r.nexis.commands.argument.IArgConsumer;
import r.nexis.commands.exception.CommandException;
import r.nexis.core.NexisKernel;

public class TestCommand extends Command {
    protected TestCommand(NexisKernel nexisKernel) {
        super("test");
    }

    @Override
    public void execute(String label, IArgConsumer args) throws CommandException {
        // requireMax(0) rejects any argument, so "test foo" fails before the premium state is
        // read.
        args.requireMax(0);

        // Only the "ever activated" flag is read, so this reports past activation even if premium
        // is not enabled now.
        boolean ever = NexisKernel.getInstance().getPremiumManager().isPremiumEverActivated();

        logDirect("Ключи вводились: " + (ever ? "да" : "нет"));
    }

    @Override
    public Stream<String> tabComplete(String label, IArgConsumer args) throws CommandException {
        return Stream.empty();
    }

    @Override
    public String getShortDesc() {
        return "Проверка ввода ключей";
    }

    @Override
    public List<String> getLongDesc() {
        return Arrays.asList(
                "Использование:",
                "> test - Показывает, вводились ли когда-то ключи."
        );
    }

}
