package r.nexis.utils.client.interfaces;

import net.minecraft.class_124;
import net.minecraft.class_2561;

/**
 * Writes messages to the chat HUD, one line each.
 */
public interface ILogger extends IMinecraft {
    default void logDirect(class_2561 text) {
        mc.field_1705.method_1743().method_1812(text);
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
