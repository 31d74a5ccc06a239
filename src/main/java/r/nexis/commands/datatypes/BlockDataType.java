/*
 * Reads one argument as a block from the block registry by matching the typed word against each
 * block's display name. Completion offers all of those names.
 */
package r.nexis.commands.datatypes;

import java.util.stream.Stream;

import net.minecraft.class_2248;
import net.minecraft.class_7923;

import r.nexis.commands.exception.CommandException;
import r.nexis.commands.exception.CommandInvalidTypeException;
import r.nexis.commands.helpers.TabCompleteHelper;

/**
 * A block by its display name with spaces as underscores ("Coal_Ore"), the form BlockESPCommand
 * searches and lists.
 */
public enum BlockDataType implements IDatatypeFor<class_2248> {
    INSTANCE;

    private static Stream<class_2248> blocks() {
        // The registry's default entry (air) is left out, as BlockESPCommand does.
        class_2248 fallback = class_7923.field_41175.method_63535(class_7923.field_41175.method_10137());
        return class_7923.field_41175.method_10220().filter(block -> !block.equals(fallback));
    }

    private static String name(class_2248 block) {
        // Spaces become underscores so that a multi-word name fits in one argument.
        return block.method_9518().getString().replace(" ", "_");
    }

    @Override
    public Stream<String> tabComplete(IDatatypeContext datatypeContext) throws CommandException {
        // peekString leaves the word unconsumed while completing.
        String input = datatypeContext.getConsumer().peekString();
        return new TabCompleteHelper()
                .prepend(blocks().map(BlockDataType::name).toArray(String[]::new))
                .filterPrefix(input)
                .sortAlphabetically()
                .stream();
    }

    @Override
    public class_2248 get(IDatatypeContext datatypeContext) throws CommandException {
        String input = datatypeContext.getConsumer().getString();
        // Matching is case-insensitive, and the first block in registry order wins on a shared
        // name. The word is consumed even when nothing matches.
        return blocks().filter(block -> name(block).equalsIgnoreCase(input)).findFirst()
                .orElseThrow(() -> new CommandInvalidTypeException(null, "блок", input));
    }
}
