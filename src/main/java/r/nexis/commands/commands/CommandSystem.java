/*
 * Single enum constant implementing ICommandSystem; each call returns the shared
 * ArgParserManager.INSTANCE, so all callers share one parser manager.
 */
package r.nexis.commands.commands;

import r.nexis.commands.ICommandSystem;
import r.nexis.commands.argparser.IArgParserManager;
import r.nexis.commands.commands.argparser.ArgParserManager;

/**
 * Реализация системы команд, предоставляющая менеджер парсеров аргументов.
 */
public enum CommandSystem implements ICommandSystem {
    INSTANCE;

    @Override
    public IArgParserManager getParserManager() {
        return ArgParserManager.INSTANCE;
    }
}
