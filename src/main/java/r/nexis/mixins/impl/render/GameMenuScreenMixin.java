/*
 * Replaces the pause menu's exit button behaviour while the PvPSafe function reports PvP mode, so
 * leaving takes two presses. After the screen's init finishes, the button gets the quit label and
 * a new press handler. The first press arms a timed window. A second press inside that window
 * opens ConfirmDisconnectScreen, while a late second press disarms it.
 */
package r.nexis.mixins.impl.render;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_433;
import net.minecraft.class_5244;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import r.nexis.core.NexisKernel;
import r.nexis.functions.impl.utils.PvPSafe;
import r.nexis.mixins.accessors.GameMenuScreenAccessor;
import r.nexis.ui.screen.ConfirmDisconnectScreen;

@Mixin(class_433.class)
public class GameMenuScreenMixin {

    /**
     * Set by the first press and cleared only when a second press comes after the timeout; a
     * timely second press leaves it set.
     */
    @Unique
    private boolean disconnectConfirmationNeeded = false;

    @Unique
    private long disconnectConfirmationStartTime = 0;

    /**
     * Window in milliseconds, inclusive: with a first press at 0 ms, a second press at 3000 ms
     * still opens the confirm screen, while one at 3001 ms resets the button.
     */
    @Unique
    private static final long CONFIRMATION_TIMEOUT = 3000;

    @Inject(method = "init", at = @At("TAIL"))
    private void modifyDisconnectButton(CallbackInfo ci) {
        class_433 screen = (class_433)(Object)this;
        PvPSafe pvpSafe = NexisKernel.getFunctionManager().getPvpSafe();

        if (pvpSafe != null && pvpSafe.isInPvPMode()) {
            class_4185 exitButton = ((GameMenuScreenAccessor) screen).getExitButton();

            if (exitButton != null) {
                exitButton.method_25355(getQuitMessage());

                // The earlier press handler is replaced outright, so in PvP mode this button does
                // not run its own disconnect action.
                exitButton.field_22767 = button -> {
                    if (!disconnectConfirmationNeeded) {
                        disconnectConfirmationNeeded = true;
                        disconnectConfirmationStartTime = System.currentTimeMillis();
                        button.method_25355(class_2561.method_43470("Подтвердить выход"));
                    } else {
                        if (System.currentTimeMillis() - disconnectConfirmationStartTime <= CONFIRMATION_TIMEOUT) {
                            if (class_310.method_1551() != null) {
                                class_310.method_1551().method_1507(new ConfirmDisconnectScreen(screen));
                            }
                        } else {
                            disconnectConfirmationNeeded = false;
                            button.method_25355(class_2561.method_43470("Вы в режиме PvP!"));
                        }
                    }
                };
            }
        }
    }

    /**
     * Picks the translatable "menu.returnToMenu" label when method_1542 reports true, and
     * otherwise the shared class_5244.field_45692 text.
     */
    public class_2561 getQuitMessage() {
        return class_310.method_1551().method_1542() ? class_2561.method_43471("menu.returnToMenu") : class_5244.field_45692;
    }
}
