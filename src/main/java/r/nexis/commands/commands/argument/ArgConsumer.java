/*
 * Keeps a private copy of the arguments. Each read moves the front argument to the back of
 * consumed, so args is what is left and consumed is what was read, in order. Datatypes get a
 * context that returns this same consumer, so their reads advance it too. The size of consumed
 * lets error messages count the whole typed line.
 */
package r.nexis.commands.commands.argument;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Stream;

import r.nexis.commands.argument.IArgConsumer;
import r.nexis.commands.argument.ICommandArgument;
import r.nexis.commands.datatypes.IDatatype;
import r.nexis.commands.datatypes.IDatatypeFor;
import r.nexis.commands.exception.CommandErrorMessageException;
import r.nexis.commands.exception.CommandException;
import r.nexis.commands.exception.CommandNotEnoughArgumentsException;

public class ArgConsumer implements IArgConsumer {
    /**
     * Copied so that removing from the front leaves the caller's list intact; CommandRepository
     * later passes that list to CommandException.handle.
     */
    private final LinkedList<ICommandArgument> args;
    /**
     * Only its size and last element are used.
     */
    private final Deque<ICommandArgument> consumed = new ArrayDeque<>();

    public ArgConsumer(List<ICommandArgument> args) {
        this.args = new LinkedList<>(args);
    }

    @Override
    public boolean hasAny() {
        return !args.isEmpty();
    }

    @Override
    public boolean hasExactlyOne() {
        return hasExactly(1);
    }

    @Override
    public boolean hasExactly(int count) {
        return args.size() == count;
    }

    @Override
    public boolean hasConsumed() {
        return !consumed.isEmpty();
    }

    private ICommandArgument get() throws CommandNotEnoughArgumentsException {
        // Checked first, so an exhausted consumer throws the counting exception rather than
        // NoSuchElementException.
        requireMin(1);
        ICommandArgument arg = args.removeFirst();
        consumed.addLast(arg);
        return arg;
    }

    @Override
    public String getString() throws CommandNotEnoughArgumentsException {
        return get().getValue();
    }

    @Override
    public String peekString() throws CommandNotEnoughArgumentsException {
        requireMin(1);
        // Leaves consumed untouched, so the next getString returns this same value.
        return args.getFirst().getValue();
    }

    @Override
    public String consumedString() {
        return consumed.isEmpty() ? "" : consumed.getLast().getValue();
    }

    @Override
    public <T> T getAs(Class<T> type) throws CommandException {
        // The argument is consumed even when conversion then fails.
        return get().getAs(type);
    }

    @Override
    public <T> T getDatatypeFor(IDatatypeFor<T> datatype) throws CommandException {
        // The context hands back this consumer, so the datatype reads from and advances the same
        // position.
        return datatype.get(() -> this);
    }

    @Override
    public <T extends IDatatype> Stream<String> tabCompleteDatatype(T datatype) {
        try {
            // A missing or malformed argument yields no suggestions instead of an error.
            return datatype.tabComplete(() -> this);
        } catch (CommandException e) {
            return Stream.empty();
        }
    }

    // The counts in the messages include the arguments already read, so they match the typed line.
    @Override
    public void requireMin(int min) throws CommandNotEnoughArgumentsException {
        if (args.size() < min) {
            // "gps add home 1": after "add" is read, 2 are left and 1 is consumed, so
            // requireMin(4) reports at least 5.
            throw new CommandNotEnoughArgumentsException(min + consumed.size());
        }
    }

    @Override
    public void requireMax(int max) throws CommandErrorMessageException {
        if (args.size() > max) {
            // "gps list 2 3": with "list" consumed, 2 are left and Paginator's requireMax(1)
            // reports at most 2.
            throw new CommandErrorMessageException("Слишком много аргументов: нужно не больше " + (max + consumed.size()));
        }
    }
}
