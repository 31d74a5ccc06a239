package r.nexis.ui.screen;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_410;
import net.minecraft.class_433;
import net.minecraft.class_442;

/**
 * Asks once more before leaving the server in PvP: yes disconnects to the title screen, no goes back
 * to the game menu.
 */
public class ConfirmDisconnectScreen extends class_410 {
    public ConfirmDisconnectScreen(class_433 parent) {
        super(confirmed -> {
            class_310 client = class_310.method_1551();
            if (confirmed) {
                client.method_18096(new class_442());
            } else {
                client.method_1507(parent);
            }
        }, class_2561.method_43470("Вы в режиме PvP!"), class_2561.method_43470("Выйти с сервера во время PvP?"),
                class_2561.method_43470("Выйти"), class_2561.method_43470("Остаться"));
    }
}
