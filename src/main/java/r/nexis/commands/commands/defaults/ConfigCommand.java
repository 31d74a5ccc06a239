/*
 * Chat command that saves, loads and lists named configurations stored as .json files in
 * ConfigStorage's directory. With no argument it lists. Otherwise the first word, lower-cased,
 * picks the action, and save and load read one more word as the name.
 */
package r.nexis.commands.commands.defaults;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import net.minecraft.class_124;

import r.nexis.commands.Command;
import r.nexis.commands.argument.IArgConsumer;
import r.nexis.commands.exception.CommandException;
import r.nexis.commands.helpers.TabCompleteHelper;
import r.nexis.core.NexisKernel;
import r.nexis.utils.config.ConfigStorage;

public class ConfigCommand extends Command {
    /**
     * Appended when checking a load name and stripped when listing, so names appear without it.
     */
    private static final String EXTENSION = ".json";

    private final NexisKernel nexisKernel;

    protected ConfigCommand(NexisKernel nexisKernel) {
        super("config");
        this.nexisKernel = nexisKernel;
    }

    @Override
    public void execute(String label, IArgConsumer args) throws CommandException {
        // The action is consumed here, so the following reads start at the name.
        String action = args.hasAny() ? args.getString().toLowerCase(Locale.US) : "list";

        switch (action) {
            case "save" -> {
                // With no name, the message counts the action too: "config save" asks for at least
                // 2.
                args.requireMin(1);
                // Only the next word is taken; any further words are ignored.
                String name = args.getString();
                ConfigStorage.saveConfiguration(name);
                logDirect("Конфиг \"" + name + "\" сохранён.");
            }
            case "load" -> {
                args.requireMin(1);
                String name = args.getString();
                // A missing file is reported in red and nothing is loaded. The name is joined with
                // the extension exactly as typed.
                if (!new File(ConfigStorage.getDirectory(), name + EXTENSION).isFile()) {
                    logDirect("Конфига \"" + name + "\" нет.", class_124.field_1061);
                    return;
                }
                nexisKernel.getConfigStorage().loadConfiguration(name);
                logDirect("Конфиг \"" + name + "\" загружен.");
            }
            case "list" -> {
                // File.list returns null when the directory is missing or unreadable; that case is
                // treated the same as no configs.
                String[] files = ConfigStorage.getDirectory().list((dir, file) -> file.endsWith(EXTENSION));
                if (files == null || files.length == 0) {
                    logDirect("Сохранённых конфигов нет.");
                    return;
                }
                // Sorted by file name before the extension is cut: "pvp.json", "a.json" shows "a,
                // pvp".
                logDirect("Конфиги: " + String.join(", ", Stream.of(files).sorted()
                        .map(file -> file.substring(0, file.length() - EXTENSION.length())).toList()));
            }
            default -> logDirect("Неизвестная подкоманда. Используй: save, load, list", class_124.field_1061);
        }
    }

    @Override
    public Stream<String> tabComplete(String label, IArgConsumer args) throws CommandException {
        // Completes only the action word, including the empty one that a trailing space adds.
        if (args.hasExactlyOne()) {
            return new TabCompleteHelper().prepend("save", "load", "list").filterPrefix(args.getString()).stream();
        }
        return Stream.empty();
    }

    @Override
    public String getShortDesc() {
        return "Сохранение и загрузка конфигов";
    }

    @Override
    public List<String> getLongDesc() {
        return List.of(
                "Использование:",
                "> config save <имя> — сохранить конфиг",
                "> config load <имя> — загрузить конфиг",
                "> config list — список конфигов"
        );
    }
}
