/*
 * One word of a command line, stored with its position and the text from it to the line's end.
 * Conversions go through the shared parser manager.
 */
package r.nexis.commands.commands.argument;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import r.nexis.commands.argument.ICommandArgument;
import r.nexis.commands.commands.CommandSystem;
import r.nexis.commands.exception.CommandInvalidTypeException;

@Getter
@RequiredArgsConstructor
public class CommandArgument implements ICommandArgument {
    /**
     * Runs of non-whitespace, so tabs and repeated spaces separate words just like a single space.
     */
    private static final Pattern WORD = Pattern.compile("\\S+");

    /**
     * Position in the list from() built, so the label is 0.
     */
    private final int index;
    private final String value;
    /**
     * The word plus everything after it: in "gps remove My Point", "My" has rawRest "My Point".
     */
    private final String rawRest;

    /**
     * Splits a command line at whitespace. With {@code preserveEmptyLast}, a line that ends in a space
     * gets an empty last argument: the one being typed, for tab completion.
     */
    public static List<ICommandArgument> from(String line, boolean preserveEmptyLast) {
        List<ICommandArgument> args = new ArrayList<>();
        Matcher matcher = WORD.matcher(line);
        while (matcher.find()) {
            // The index is the list size before adding, so indexes run 0, 1, 2 in line order.
            args.add(new CommandArgument(args.size(), matcher.group(), line.substring(matcher.start())));
        }
        // Only a trailing space counts, not a tab. "gps " gives "gps" and "", while " " alone
        // gives a single empty argument.
        if (preserveEmptyLast && line.endsWith(" ")) {
            args.add(new CommandArgument(args.size(), "", ""));
        }
        return args;
    }

    @Override
    public <E extends Enum<?>> E getEnum(Class<E> enumClass) throws CommandInvalidTypeException {
        // Names match case-insensitively; the first matching constant wins.
        return Stream.of(enumClass.getEnumConstants())
                .filter(constant -> constant.name().equalsIgnoreCase(value))
                .findFirst()
                .orElseThrow(() -> new CommandInvalidTypeException(this, enumClass.getSimpleName(), value));
    }

    @Override
    public <T> T getAs(Class<T> clazz) throws CommandInvalidTypeException {
        return CommandSystem.INSTANCE.getParserManager().parse(clazz, this);
    }

    @Override
    public <T> boolean is(Class<T> clazz) {
        try {
            // Parses and discards the value, so this is true exactly when getAs would not throw.
            getAs(clazz);
            return true;
        } catch (CommandInvalidTypeException e) {
            return false;
        }
    }

    @Override
    public <T, S> T getAs(Class<T> clazz, Class<S> clarifyingClass, S clarification) throws CommandInvalidTypeException {
        // No parser takes a clarification.
        throw new CommandInvalidTypeException(this, clazz.getSimpleName(), value);
    }

    @Override
    public <T, S> boolean is(Class<T> clazz, Class<S> clarifyingClass, S clarification) {
        // Always false, in line with the clarified getAs, which always throws.
        return false;
    }
}
