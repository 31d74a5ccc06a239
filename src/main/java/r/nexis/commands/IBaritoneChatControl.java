/*
 * Holds a force-command prefix built once per run from a random UUID.
 */
package r.nexis.commands;

import java.util.UUID;

public interface IBaritoneChatControl {
    String FORCE_COMMAND_PREFIX = String.format("<<%s>>", UUID.randomUUID());
}
