/*
 * Tracks whether the item wheel is open from key events on its bind: a press with no screen open
 * opens it, a release closes it even with a screen open, and disabling clears it.
 */
package r.nexis.functions.impl.player;

import lombok.Getter;

import r.eventbus.EventHandler;
import r.nexis.events.client.EventKey;
import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.BindSetting;

/**
 * Its item wheel is open while the wheel bind is held; MouseMixin keeps the camera still meanwhile.
 */
@FunctionAdd(name = "AutoSwap", alias = "Auto Swap", description = "Колесо выбора предметов на бинд", category = Category.Player)
public class AutoSwap extends Function {
    private final BindSetting wheelBind = new BindSetting("Колесо", -1);
    @Getter
    private boolean wheelOpen;

    public AutoSwap() {
        addSettings(wheelBind);
    }

    @EventHandler
    public void onKey(EventKey e) {
        if (e.isKeyDown(wheelBind.get())) wheelOpen = true;
        // The release check ignores screens, so the flag cannot stay true if a screen opens while
        // the key is held.
        if (e.isKeyReleased(wheelBind.get(), true)) wheelOpen = false;
    }

    @Override
    public void onDisable() {
        wheelOpen = false;
        super.onDisable();
    }
}
