/*
 * Contract for command errors. Each error gives a message meant for the user. The default handle
 * prints that message through ILogger's logDirect with class_124.field_1061 formatting, unless an
 * implementation overrides it.
 */
package r.nexis.commands.exception;

import java.util.List;

import net.minecraft.class_124;

import r.nexis.commands.ICommand;
import r.nexis.commands.argument.ICommandArgument;
import r.nexis.utils.client.interfaces.ILogger;

/**
 * Базовый интерфейс ошибок при выполнении команд.
 */
public interface ICommandException extends ILogger {
    /**
     * Сообщение, которое должно быть выведено пользователю.
     */
    String getMessage();

    /**
     * Эта функция запускается при возникновении исключения в команде.
     *
     * @param command         Текущая команда
     * @param args            аргументы, которые использовались в команде
     */
    default void handle(ICommand command, List<ICommandArgument> args) {
        // The default ignores both command and args; an implementation must override handle to
        // make use of them.
        logDirect(this.getMessage(), class_124.field_1061);
    }
}
