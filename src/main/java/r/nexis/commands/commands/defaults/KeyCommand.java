/*
 * Hidden "key" command: it takes one argument and checks it with PremiumKeyValidator. On success
 * it turns premium on in the kernel's PremiumManager, stores the key there and saves the "backup"
 * configuration so the state survives a restart. Otherwise it only prints a rejection message.
 */
package r.nexis.commands.commands.defaults;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import r.nexis.commands.Command;
import r.nexis.commands.argument.IArgConsumer;
import r.nexis.commands.exception.CommandException;
import r.nexis.core.NexisKernel;
import r.nexis.utils.config.ConfigStorage;
import r.nexis.utils.premium.PremiumKeyValidator;
import r.nexis.utils.premium.PremiumManager;

public class KeyCommand extends Command {
    /**
     * The kernel parameter is unused, because execute reaches the kernel through
     * NexisKernel.getInstance() when it runs.
     */
    protected KeyCommand(NexisKernel nexisKernel) {
        super("key");
    }

    @Override
    public void execute(String label, IArgConsumer args) throws CommandException {
        // requireMin(1) lets extra arguments through, and only the first one is read as the key.
        args.requireMin(1);

        String key = args.getString();

        if (PremiumKeyValidator.isValid(key)) {
            PremiumManager premiumManager = NexisKernel.getInstance().getPremiumManager();
            // Premium is activated and the key stored before the save, so the written "backup"
            // configuration contains both.
            premiumManager.activatePremium();
            premiumManager.setKey(key);

            ConfigStorage.saveConfiguration("backup");

            logDirect("Премиум активирован.");
        } else {
            logDirect("Неверный ключ.");
        }

    }

    @Override
    public Stream<String> tabComplete(String label, IArgConsumer args) throws CommandException {
        return Stream.empty();
    }

    @Override
    public String getShortDesc() {
        return "";
    }

    @Override
    public List<String> getLongDesc() {
        return Arrays.asList("");
    }

    @Override
    public boolean hiddenFromHelp() {
        // The command is kept out of help, so its short and long descriptions are left empty.
        return true;
    }


}
