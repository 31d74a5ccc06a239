/*
 * Static player helpers that read the shared client instance. Only isMoving checks for a missing
 * player; interactItem reads the player and its interaction object without a null check.
 */
package r.nexis.utils.player;

import lombok.experimental.UtilityClass;

import net.minecraft.class_1268;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import net.minecraft.class_408;

import r.nexis.utils.client.interfaces.IMinecraft;

@UtilityClass
public class PlayerUtils implements IMinecraft {
    /**
     * Sets each key binding pressed as its key is held on the window, so movement keys keep
     * working while a screen that does not pass them on is open.
     */
    public void updateKeyBindingsState(class_304... keys) {
        long window = mc.method_22683().method_4490();
        for (class_304 key : keys) {
            // The state is read from the window on every call, so a binding whose key was released
            // is set back to not pressed.
            key.method_23481(class_3675.method_15987(window, class_3675.method_15981(key.method_1428()).method_1444()));
        }
    }

    public void interactItem(class_1268 hand) {
        mc.field_1761.method_2919(mc.field_1724, hand);
    }

    public boolean isMoving() {
        // True when either of the two input values is non-zero; with no player it is false.
        return mc.field_1724 != null && (mc.field_1724.field_3913.field_3905 != 0 || mc.field_1724.field_3913.field_3907 != 0);
    }

    public boolean isChatOpen() {
        return mc.field_1755 instanceof class_408;
    }
}
