/*
 * Handles the autofarm chat command: after checking that the first argument is cacao or cocoa, it
 * reads an action through AutoFarmActionDataType and stores the current
 * mc.field_1724.method_24515() result as pos1 or pos2, echoing it formatted. Both positions live
 * in instance fields, so they persist across calls on the same command object, and either can be
 * set first. With no arguments or an unknown type it prints the help block, and tabComplete
 * follows the same argument order.
 */
package r.nexis.commands.commands.defaults;

import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import net.minecraft.class_124;
import net.minecraft.class_2338;
import net.minecraft.class_2561;

import r.nexis.commands.Command;
import r.nexis.commands.argument.IArgConsumer;
import r.nexis.commands.datatypes.AutoFarmActionDataType;
import r.nexis.commands.datatypes.IDatatypeContext;
import r.nexis.commands.exception.CommandException;
import r.nexis.utils.client.interfaces.ILogger;

/**
 * Команда AutoFarm — установка координат диапазона по позиции игрока.
 */
public class AutoFarmCommand extends Command implements ILogger {

    /**
     * Both stay null until execute sets them; each call replaces only the chosen one and keeps the
     * other from earlier calls.
     */
    private class_2338 pos1;
    private class_2338 pos2;

    public AutoFarmCommand() {
        super("autofarm");
    }

    @Override
    public void execute(String label, IArgConsumer args) throws CommandException {
        if (!args.hasAny()) {
            sendHelp();
            return;
        }

        // Lowercased so that CACAO or Cocoa also match; cocoa is accepted as an alias and takes
        // the same path.
        String type = args.getString().toLowerCase();
        if (!type.equals("cacao") && !type.equals("cocoa")) {
            logDirect("§cНеизвестный тип: §f" + type + "§c. Используйте: cacao", class_124.field_1061);
            sendHelp();
            return;
        }

        // Stops with a hint when only the type was given, before the action is read.
        if (!args.hasAny()) {
            logDirect("§cУкажите действие: §fpos1 §7или §fpos2", class_124.field_1061);
            return;
        }

        String action = args.getDatatypeFor(AutoFarmActionDataType.INSTANCE);

        // Without mc.field_1724 there is no position to read, so nothing is stored.
        if (mc.field_1724 == null) {
            logDirect("§cИгрок не найден!", class_124.field_1061);
            return;
        }

        // Only the exact string pos1 selects the first slot; any other returned action is stored
        // in pos2.
        if ("pos1".equals(action)) {
            pos1 = mc.field_1724.method_24515();
            logDirect(class_2561.method_43470("§7Позиция 1 установлена: §b")
                    .method_10852(formatPos(pos1)));
        } else {
            pos2 = mc.field_1724.method_24515();
            logDirect(class_2561.method_43470("§7Позиция 2 установлена: §b")
                    .method_10852(formatPos(pos2)));
        }

        if (pos1 != null && pos2 != null) {
            logDirect("§cМодуль AutoFarm удалён из Cascade Visuals.", class_124.field_1061);
        }
    }

    private class_2561 formatPos(class_2338 pos) {
        // Joins method_10263, method_10264 and method_10260 in that order, so values 10, 64 and -3
        // give "(10, 64, -3)".
        return class_2561.method_43470("(" + pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260() + ")")
                .method_27692(class_124.field_1075);
    }

    private void sendHelp() {
        logDirect("§8§m                                                ");
        logDirect("§6§l≫ AutoFarm §8— §7какао-бобы");
        logDirect("§f.autofarm cacao pos1 §8— §7точка 1");
        logDirect("§f.autofarm cacao pos2 §8— §7точка 2");
        logDirect("§7После установки обеих точек — координаты");
        logDirect("§7автоматически передаются в модуль AutoFarm");
        logDirect("§8§m                                                ");
    }

    @Override
    public Stream<String> tabComplete(String label, IArgConsumer args) throws CommandException {
        // When nothing has been consumed yet, the type is still being typed, so only cacao is
        // offered and not the cocoa alias.
        if (!args.hasConsumed()) {
            return Stream.of("cacao");
        }

        String first = args.consumedString().toLowerCase(Locale.US);
        if (!first.equals("cacao") && !first.equals("cocoa")) {
            return Stream.empty();
        }

        if (args.hasAny()) {
            // While the action token is present, suggestions come from the datatype, through a
            // context that exposes this same consumer.
            return AutoFarmActionDataType.INSTANCE.tabComplete(new IDatatypeContext() {
                @Override
                public IArgConsumer getConsumer() {
                    return args;
                }
            });
        }

        return Stream.of("pos1", "pos2");
    }

    @Override
    public String getShortDesc() {
        return "Установка координат для автофарма какао";
    }

    @Override
    public List<String> getLongDesc() {
        return List.of(
                "§7Настраивает регион для автофарма какао-бобов",
                "",
                "§f.autofarm cacao pos1 §8— §7точка 1 (где стоишь)",
                "§f.autofarm cacao pos2 §8— §7точка 2 (где стоишь)",
                "",
                "§aКоординаты автоматически передаются в модуль"
        );
    }
}
