/*
 * Contract for the command manager: a registry of commands and lookup of a command from an input
 * string. It executes either a raw string or a pre-split pair of label and parsed arguments, and
 * offers tab completion in the same two forms.
 */
package r.nexis.commands.manager;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.class_3545;

import r.nexis.commands.ICommand;
import r.nexis.commands.argument.ICommandArgument;
import r.nexis.commands.registry.Registry;

/**
 * The boolean returned by both execute forms tells whether a matching command was found.
 */
public interface ICommandManager {
    Registry<ICommand> getRegistry();

    /**
     * Получить команду, на которую указывает {@code execution}
     *
     * @param execution Входящая строка для получения команды
     * @return Команда
     */
    ICommand getCommand(String execution);

    /**
     * Выполнить {@code command}
     *
     * @param command Команда
     * @return Была ли команда обнаружена
     */
    boolean execute(String command);

    /**
     * Пытается выполнить {@code pair}, который, как правило, представляет собой входящую строку, которая была заранее проанализирована функцией {@link #tabComplete(String)}
     *
     * @param pair the pair of the command and the parameters
     */
    boolean execute(class_3545<String, List<ICommandArgument>> pair);

    /**
     * Completion over an already split label and argument list, in the same pair shape that
     * execute(class_3545) accepts.
     */
    Stream<String> tabComplete(class_3545<String, List<ICommandArgument>> prefixAndArgs);

    /**
     * Completion that starts from the raw, unsplit input string.
     */
    Stream<String> tabComplete(String string);
}
