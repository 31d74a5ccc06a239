/*
 * Implements the chat command that edits the user's list of blocks for BlockESP highlighting,
 * which is kept in the kernel's BlockESPStorage. execute reads the first argument as a subcommand
 * and routes it to the add, remove or list handler. Add and remove resolve a typed name to a
 * registry block through findBlockByName, then check membership before changing the storage. Names
 * are shown and completed in the form getBlockName produces, display names with underscores for
 * spaces, so a suggested name can be typed back as one argument and resolved again.
 */
package r.nexis.commands.commands.defaults;

import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import net.minecraft.class_124;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_7923;

import r.nexis.commands.Command;
import r.nexis.commands.argument.IArgConsumer;
import r.nexis.commands.commands.CommandDispatcher;
import r.nexis.commands.datatypes.BlockDataType;
import r.nexis.commands.exception.CommandException;
import r.nexis.commands.helpers.Paginator;
import r.nexis.commands.helpers.TabCompleteHelper;
import r.nexis.core.NexisKernel;
import r.nexis.utils.config.BlockESPStorage;

public class BlockESPCommand extends Command {
    /**
     * Read once when the command is constructed, so the kernel instance must already exist by
     * then; every subcommand works on this same storage object.
     */
    private final BlockESPStorage blockESPStorage = NexisKernel.getInstance().getBlockESPStorage();

    public BlockESPCommand() {
        super("blockesp");
    }

    @Override
    public void execute(String label, IArgConsumer args) throws CommandException {
        // With no arguments the command behaves as list. The subcommand is lower-cased with a
        // fixed locale, so "ADD" and "add" route the same way.
        String action = args.hasAny() ? args.getString().toLowerCase(Locale.US) : "list";

        switch (action) {
            case "add" -> handleAdd(args);
            case "remove" -> handleRemove(args);
            case "list" -> handleList(label, args);
            default -> {
                logDirect(class_124.field_1061 + "Неизвестная подкоманда. Используй: add, remove, list");
            }
        }
    }

    private void handleAdd(IArgConsumer args) throws CommandException {
        // Throws a CommandException when no block name follows the subcommand, before any lookup
        // is done.
        args.requireMin(1);
        String input = args.getString();

        // Null means no block's name contains the input at all; a partial name such as "ore" still
        // resolves to one block.
        class_2248 block = findBlockByName(input);
        if (block == null) {
            logDirect(class_124.field_1061 + "Блок \"" + input + "\" не существует!");
            return;
        }

        // Skipping a block that is already present keeps the stored list free of duplicates.
        if (blockESPStorage.getBlocks().contains(block)) {
            logDirect(class_124.field_1080 + "Блок \"" + class_124.field_1061 + getBlockName(block) + class_124.field_1080 + "\" уже в списке!");
            return;
        }

        blockESPStorage.add(block);
        logDirect("Блок \"" + class_124.field_1060 + getBlockName(block) + class_124.field_1068 + "\" добавлен в BlockESP!");
    }

    private void handleRemove(IArgConsumer args) throws CommandException {
        args.requireMin(1);
        String input = args.getString();

        class_2248 block = findBlockByName(input);
        if (block == null) {
            logDirect(class_124.field_1061 + "Блок \"" + input + "\" не существует!");
            return;
        }

        // Membership is tested on the resolved block, so a partial name that resolves to a
        // different block than the stored one reports it as not listed.
        if (!blockESPStorage.getBlocks().contains(block)) {
            logDirect(class_124.field_1080 + "Блок \"" + class_124.field_1061 + getBlockName(block) + class_124.field_1080 + "\" и так не в списке!");
            return;
        }

        blockESPStorage.remove(block);
        logDirect("Блок \"" + class_124.field_1060 + getBlockName(block) + class_124.field_1068 + "\" удалён из BlockESP!");
    }

    private void handleList(String label, IArgConsumer args) throws CommandException {
        List<class_2248> blocks = blockESPStorage.getBlocks();

        // An empty list prints a note about the blocks highlighted without configuration, instead
        // of an empty page.
        if (blocks.isEmpty()) {
            logDirect(class_124.field_1080 + "Нет пользовательских блоков в BlockESP.");
            logDirect(class_124.field_1063 + "Автоматически подсвечиваются: камни, руды, обсидиан.");
            return;
        }

        // The page is the argument after "list"; the page links rerun this same command.
        Paginator.paginate(args, new Paginator<>(blocks),
                () -> logDirect(class_124.field_1062 + "BlockESP — пользовательские блоки:"),
                block -> class_2561.method_43470("§7• §f" + getBlockName(block)),
                CommandDispatcher.prefix + label + " list"
        );
    }

    @Override
    public Stream<String> tabComplete(String label, IArgConsumer args) throws CommandException {
        // Completion arguments are read in order and getString consumes them, so each branch
        // checks the count before reading.
        if (!args.hasAny()) {
            return Stream.of("add", "remove", "list");
        }

        if (args.hasExactlyOne()) {
            String prefix = args.getString().toLowerCase(Locale.US);
            return new TabCompleteHelper()
                    .prepend("add", "remove", "list")
                    .filterPrefix(prefix)
                    .sortAlphabetically()
                    .stream();
        }

        // With two arguments, the first is the subcommand and the second is the partial block name
        // being typed.
        if (args.hasExactly(2)) {
            String action = args.getString().toLowerCase(Locale.US);
            if ("add".equals(action)) {
                return args.tabCompleteDatatype(BlockDataType.INSTANCE);
            }
            if ("remove".equals(action)) {
                // Remove only suggests stored blocks, matched by substring like findBlockByName,
                // so "iron" offers "Iron_Ore" if it is listed.
                String currentInput = args.getString();
                return blockESPStorage.getBlocks().stream()
                        .map(this::getBlockName)
                        .map(name -> name.replace(" ", "_"))
                        .filter(name -> name.toLowerCase(Locale.US).contains(currentInput.toLowerCase(Locale.US)))
                        .sorted(String.CASE_INSENSITIVE_ORDER);
            }
        }

        return Stream.empty();
    }

    // Matches against display names with spaces as underscores, skipping the registry's default entry
    private class_2248 findBlockByName(String input) {
        // An exact name match wins; otherwise this is a substring match, and the first block in
        // registry order wins. Typing "ore" selects whichever matching block comes first.
        String search = input.toLowerCase().replace(" ", "_");
        // Scans the whole block registry on each call and keeps every block whose normalised name
        // contains the search; for example "iron ore" becomes "iron_ore" and matches a block shown
        // as "Iron Ore".
        List<class_2248> matches = class_7923.field_41175.method_10220()
                .filter(b -> !b.equals(class_7923.field_41175.method_63535(class_7923.field_41175.method_10137())))
                .filter(b -> b.method_9518().getString().toLowerCase().replace(" ", "_").contains(search))
                .toList();
        return matches.stream()
                .filter(b -> b.method_9518().getString().toLowerCase().replace(" ", "_").equals(search))
                .findFirst()
                .orElse(matches.isEmpty() ? null : matches.get(0));
    }

    /**
     * Case is kept here. Lookups lower-case both sides, so "Iron_Ore" typed back resolves to the
     * same block.
     */
    private String getBlockName(class_2248 block) {
        return block.method_9518().getString().replace(" ", "_");
    }

    @Override public String getShortDesc() { return "Управление подсветкой блоков (BlockESP)"; }

    /**
     * Help text only; the usage lines mirror the three subcommands handled in execute.
     */
    @Override
    public List<String> getLongDesc() {
        return List.of(
                "Позволяет добавлять и удалять блоки для подсветки в мире",
                "",
                "Использование:",
                "> blockesp add <block> — добавить блок",
                "> blockesp remove <block> — удалить блок",
                "> blockesp list — показать список добавленных блоков"
        );
    }
}
