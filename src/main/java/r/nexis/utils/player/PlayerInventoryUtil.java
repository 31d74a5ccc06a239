/*
 * Stateless helpers: one scans the nine hotbar indices with a test the caller supplies, the other
 * checks whether a bound key is down on the game window.
 */
package r.nexis.utils.player;

import java.util.function.IntPredicate;

import lombok.experimental.UtilityClass;

import net.minecraft.class_3675;

import r.nexis.functions.api.settings.impl.BindSetting;
import r.nexis.utils.client.interfaces.IMinecraft;

@UtilityClass
public class PlayerInventoryUtil implements IMinecraft {
    /** The first hotbar slot (0..8) that matches, or -1. */
    public int getHotbarSlotId(IntPredicate matches) {
        for (int slot = 0; slot < 9; slot++) {
            // The predicate gets only the index, so the caller decides how that slot is inspected.
            if (matches.test(slot)) return slot;
        }
        return -1;
    }

    /** Whether the bind's key is held right now. */
    public boolean isKey(BindSetting bind) {
        // -1 means no key is bound and returns false before the window is queried.
        return bind.get() != -1 && class_3675.method_15987(mc.method_22683().method_4490(), bind.get());
    }
}
