/*
 * Derives a PvP flag from boss-bar titles on each slow update. While the flag is set, the listed
 * commands are held back until the same command is sent a second time within a confirmation
 * window. onUpdate both refreshes the flag and expires a pending confirmation, while onChat
 * starts, completes or resets it.
 */
package r.nexis.functions.impl.utils;

import java.util.regex.Pattern;

import lombok.Getter;

import net.minecraft.class_1259;
import net.minecraft.class_337;

import r.eventbus.EventHandler;
import r.nexis.events.client.EventChatCommand;
import r.nexis.events.client.EventUpdate;
import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.utils.client.interfaces.IMinecraft;

@FunctionAdd(name = "PvPSafe", alias = "PvP Safe", category = Category.Utilities, description = "Запрещает вам выход с сервера во время пвп режима")
public class PvPSafe extends Function implements IMinecraft {

    /**
     * Recomputed from scratch on each slow update; when no world exists, the update returns first
     * and the last value stays.
     */
    @Getter
    public boolean isInPvPMode = false;
    private boolean commandConfirmationNeeded = false;
    private String lastCommand = null;
    private long confirmationStartTime = 0;
    /**
     * In milliseconds, but checked only in onUpdate's slow event, so a pending confirmation can
     * outlast 3000 ms until the next such event.
     */
    private static final long CONFIRMATION_TIMEOUT = 3000;
    private static final Pattern AN_COMMAND_PATTERN = Pattern.compile("^an\\w*");

    @EventHandler
    public void onUpdate(EventUpdate.Slow e) {
        if (mc.field_1687 == null) return;

        isInPvPMode = false;

        class_337 bossBarHud = mc.field_1705.method_1740();
        if (bossBarHud != null) {
            for (class_1259 bossBar : bossBarHud.field_2060.values()) {
                String bossBarName = bossBar.method_5414().getString().toLowerCase();
                // A case-insensitive substring match on any bar title sets the flag, and the first
                // match ends the scan.
                if (bossBarName.contains("pvp") || bossBarName.contains("пвп") || bossBarName.contains("режим боя")) {
                    isInPvPMode = true;
                    break;
                }
            }
        }

        // An expired confirmation is dropped, so the next restricted command starts over with a
        // warning.
        if (commandConfirmationNeeded && System.currentTimeMillis() - confirmationStartTime > CONFIRMATION_TIMEOUT) {
            commandConfirmationNeeded = false;
            lastCommand = null;
        }
    }

    @EventHandler
    public void onChat(EventChatCommand event) {
        if (!isInPvPMode || mc.field_1687 == null) return;

        String command = event.getMessage().toLowerCase();

        // Matching is done on the lowercased message. The pattern must match the whole message:
        // "an" followed only by word characters.
        boolean isRestrictedCommand = command.startsWith("hub") ||
                                    command.startsWith("lobby") ||
                                    command.startsWith("рги") ||
                                    command.startsWith("дщиин") ||
                                    AN_COMMAND_PATTERN.matcher(command).matches();

        if (isRestrictedCommand) {
            // The first attempt is cancelled and its original-case text is remembered; the window
            // starts now.
            if (!commandConfirmationNeeded) {
                sendMessage("Вы в PvP режиме! Пропишите команду ещё раз в течение 3 секунд для подтверждения.");
                commandConfirmationNeeded = true;
                lastCommand = event.getMessage();
                confirmationStartTime = System.currentTimeMillis();
                event.cancel();
                return;
            }

            // An exact, case-sensitive repeat goes through uncancelled and clears the pending
            // state.
            if (lastCommand != null && lastCommand.equals(event.getMessage())) {
                commandConfirmationNeeded = false;
                lastCommand = null;
                return;
            }

            // A different restricted command while one is pending is cancelled and restarts the
            // timer, but lastCommand keeps the first text, so only repeating that command passes.
            sendMessage("Вы в PvP режиме! Пропишите ту же команду ещё раз для подтверждения.");
            confirmationStartTime = System.currentTimeMillis();
            event.cancel();
        }
    }
}
