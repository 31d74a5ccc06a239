/*
 * Wraps one command argument with its index, its own text and the raw text after it, and parses it
 * into an enum or a requested type, throwing CommandInvalidTypeException on failure, while the is
 * methods report whether such a conversion applies.
 */
package r.nexis.commands.argument;

import r.nexis.commands.exception.CommandInvalidTypeException;

/**
 * Обёртка над строкой аргумента с методами парсинга в нужный тип.
 */
public interface ICommandArgument {

    int getIndex();

    String getValue();

    String getRawRest();

    <E extends Enum<?>> E getEnum(Class<E> enumClass) throws CommandInvalidTypeException;

    <T> T getAs(Class<T> clazz) throws CommandInvalidTypeException;

    <T> boolean is(Class<T> clazz);

    <T, S> T getAs(Class<T> clazz, Class<S> clarifyingClass, S clarification) throws CommandInvalidTypeException;

    <T, S> boolean is(Class<T> clazz, Class<S> clarifyingClass, S clarification);
}
