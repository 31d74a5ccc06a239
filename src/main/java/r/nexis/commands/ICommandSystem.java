/*
 * Exposes the argument-parser manager that command parsing looks up.
 */
package r.nexis.commands;

import r.nexis.commands.argparser.IArgParserManager;

public interface ICommandSystem {
    IArgParserManager getParserManager();
}
