package r.nexis.commands.commands;

import r.eventbus.EventBus;
import r.eventbus.EventHandler;
import r.nexis.core.NexisKernel;
import r.nexis.events.client.EventChatCommand;

/**
 * Диспетчер команд — подписывается на шину событий.
 * Слушает EventChatCommand и выполняет команду, если сообщение начинается с префикса.
 */
public class CommandDispatcher {
    /**
     * Static and mutable: a change affects every dispatcher and how much onChatCommand strips.
     */
    public static String prefix = ".";
    private final EventBus eventBus;

    public CommandDispatcher(EventBus eventBus) {
        this.eventBus = eventBus;
        this.eventBus.subscribe(this);
    }

    @EventHandler
    private void onChatCommand(EventChatCommand event) {
        String message = event.getMessage();
        if (message == null)
            return;

        if (!message.startsWith(prefix))
            return;
        // Only prefixed messages are cancelled; any other chat passes through untouched.
        event.cancel();
        // Strips the prefix, e.g. ".autofarm cacao pos1" becomes "autofarm cacao pos1".
        runCommand(message.substring(prefix.length()));
    }

    /**
     * Выполняет команду по строке (например "autofarm cacao pos1").
     *
     * @param commandLine строка без префикса
     */
    public void runCommand(String commandLine) {
        if (commandLine == null)
            return;
        NexisKernel.getInstance().getCommandRepository().execute(commandLine);
    }
}
