/*
 * Chat command over the kernel's GPS storage. It adds a named point with integer coordinates,
 * removes one by name, or lists them a page at a time. The first word picks the action and is
 * consumed before the action's own arguments; no word means list.
 */
package r.nexis.commands.commands.defaults;

import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import net.minecraft.class_124;
import net.minecraft.class_2561;

import r.nexis.commands.Command;
import r.nexis.commands.argument.IArgConsumer;
import r.nexis.commands.commands.CommandDispatcher;
import r.nexis.commands.exception.CommandException;
import r.nexis.commands.helpers.Paginator;
import r.nexis.commands.helpers.TabCompleteHelper;
import r.nexis.core.NexisKernel;
import r.nexis.utils.config.GPSStorage;

public class GpsCommand extends Command {
    private final NexisKernel nexisKernel;

    protected GpsCommand(NexisKernel nexisKernel) {
        super("gps");
        this.nexisKernel = nexisKernel;
    }

    @Override
    public void execute(String label, IArgConsumer args) throws CommandException {
        // Fetched on each run, not stored.
        GPSStorage storage = nexisKernel.getGpsStorage();
        String action = args.hasAny() ? args.getString().toLowerCase(Locale.US) : "list";

        switch (action) {
            case "add" -> {
                // The form the chat's coordinate links run: add <name> <x> <y> <z>.
                args.requireMin(4);
                // A single word, while remove joins the rest of the line, so add never creates a
                // name containing spaces.
                String name = args.getString();
                // Each call consumes one word. "~" or "1.5" throws a type error, and nothing is
                // added.
                int x = args.getAs(Integer.class);
                int y = args.getAs(Integer.class);
                int z = args.getAs(Integer.class);
                // Names stay unique: points are removed by name.
                if (storage.exists(name)) {
                    logDirect("Метка \"" + name + "\" уже есть.", class_124.field_1061);
                    return;
                }
                storage.add(name, x, y, z);
                logDirect("Метка \"" + name + "\" добавлена: " + x + " " + y + " " + z);
            }
            case "remove" -> {
                // The rest of the line is the name: names set by the GPS module have spaces.
                StringBuilder name = new StringBuilder(args.getString());
                while (args.hasAny()) {
                    name.append(' ').append(args.getString());
                }
                if (!storage.exists(name.toString())) {
                    logDirect("Метки \"" + name + "\" нет.", class_124.field_1061);
                    return;
                }
                storage.remove(name.toString());
                logDirect("Метка \"" + name + "\" удалена.");
            }
            case "list" -> {
                List<GPSStorage.GPSPoint> points = storage.getPoints();
                if (points.isEmpty()) {
                    logDirect("GPS-меток нет.");
                    return;
                }
                // The consumer is passed on, so "gps list 2" shows page 2 and "gps list 2 3" fails
                // requireMax. Page links rerun "<prefix><label> list <n>".
                Paginator.paginate(args, new Paginator<>(points),
                        () -> logDirect("§6GPS-метки:"),
                        point -> class_2561.method_43470("§f" + point.getName() + " §7"
                                + point.getX() + " " + point.getY() + " " + point.getZ()),
                        CommandDispatcher.prefix + label + " list");
            }
            default -> logDirect("Неизвестная подкоманда. Используй: add, remove, list", class_124.field_1061);
        }
    }

    @Override
    public Stream<String> tabComplete(String label, IArgConsumer args) throws CommandException {
        if (args.hasExactlyOne()) {
            return new TabCompleteHelper().prepend("add", "remove", "list").filterPrefix(args.getString()).stream();
        }
        return Stream.empty();
    }

    @Override
    public String getShortDesc() {
        return "GPS-метки";
    }

    @Override
    public List<String> getLongDesc() {
        return List.of(
                "Использование:",
                "> gps add <имя> <x> <y> <z> — добавить метку",
                "> gps remove <имя> — удалить метку",
                "> gps list — список меток"
        );
    }
}
