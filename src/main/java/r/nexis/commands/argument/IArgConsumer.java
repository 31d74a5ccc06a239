/*
 * A cursor over a command's arguments, shared by commands and datatypes. Counting checks look only
 * at what is left, reading methods remove the front argument, and peekString looks without
 * removing.
 */
package r.nexis.commands.argument;

import java.util.stream.Stream;

import r.nexis.commands.datatypes.IDatatype;
import r.nexis.commands.datatypes.IDatatypeFor;
import r.nexis.commands.exception.CommandException;
import r.nexis.commands.exception.CommandNotEnoughArgumentsException;

/**
 * The arguments after a command's label, read left to right. What is read is consumed.
 */
public interface IArgConsumer {
    boolean hasAny();

    boolean hasExactlyOne();

    boolean hasExactly(int count);

    /**
     * Reports whether anything was read, not whether anything remains.
     */
    boolean hasConsumed();

    String getString() throws CommandNotEnoughArgumentsException;

    String peekString() throws CommandNotEnoughArgumentsException;

    /**
     * The value of the argument read last, or an empty string if none was read.
     */
    String consumedString();

    <T> T getAs(Class<T> type) throws CommandException;

    <T> T getDatatypeFor(IDatatypeFor<T> datatype) throws CommandException;

    /**
     * The datatype's suggestions for the arguments left, or none if it cannot offer any.
     */
    <T extends IDatatype> Stream<String> tabCompleteDatatype(T datatype);

    /**
     * Throws unless at least {@code min} arguments are left.
     */
    void requireMin(int min) throws CommandNotEnoughArgumentsException;

    /**
     * Throws if more than {@code max} arguments are left.
     */
    void requireMax(int max) throws CommandException;
}
