/*
 * Builds the fixed set of built-in commands, handing the kernel singleton to the commands whose
 * constructors take it, and returns them as a read-only list.
 */
package r.nexis.commands.commands.defaults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import r.nexis.commands.Command;
import r.nexis.commands.ICommand;
import r.nexis.core.NexisKernel;

public final class DefaultCommands {
    /**
     * Each call constructs fresh command instances.
     */
    public static List<ICommand> createAll() {
        NexisKernel nexisKernel = NexisKernel.getInstance();
        // List order follows the array order. The mutable copy is wrapped below so callers cannot
        // add or remove commands.
        List<ICommand> commands = new ArrayList<>(Arrays.asList(
                new Command[]{
                        new HelpCommand(nexisKernel),
                        new TestCommand(nexisKernel),
                        new KeyCommand(nexisKernel),
                        new GpsCommand(nexisKernel),
                        new ConfigCommand(nexisKernel),
                        new AutoFarmCommand(),
                        new BlockESPCommand()
                }
        ));
        return Collections.unmodifiableList(commands);
    }
}
