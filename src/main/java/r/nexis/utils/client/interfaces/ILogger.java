package r.nexis.utils.client.interfaces;

import net.minecraft.class_124;
import net.minecraft.class_2561;

import r.nexis.ui.screen.custom.TerminalScreen;

/**
 * Writes messages to the chat HUD, one line each, or to the terminal's output while it is open.
 */
public interface ILogger extends IMinecraft {
    default void logDirect(class_2561 text) {
        if (mc.field_1755 instanceof TerminalScreen terminal) terminal.addOutput(text.getString());
        else mc.field_1705.method_1743().method_1812(text);
    }

    default void logDirect(String message, class_124 color) {
        for (String line : message.split("\n")) {
            logDirect(class_2561.method_43470(line.replace("\t", "    ")).method_27692(color));
        }
    }

    default void logDirect(String message) {
        logDirect(message, class_124.field_1080);
    }
}
