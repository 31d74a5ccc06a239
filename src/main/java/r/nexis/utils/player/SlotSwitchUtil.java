package r.nexis.utils.player;

import lombok.experimental.UtilityClass;

import r.nexis.mixins.accessors.IInteractionManager;
import r.nexis.utils.client.interfaces.IMinecraft;

@UtilityClass
public class SlotSwitchUtil implements IMinecraft {
    private volatile long lastSwitchTime = 0;

    public void switchToSlot(int slot) {
        if (mc.field_1724 == null || slot < 0 || slot > 8) return;
        if (mc.field_1724.method_31548().field_7545 == slot) return;
        performSwitch(slot);
    }

    public void switchToSlotLegit(int slot) {
        if (mc.field_1724 == null || slot < 0 || slot > 8) return;
        if (mc.field_1724.method_31548().field_7545 == slot) return;
        performSwitch(slot);
    }

    public void update() {}

    private void performSwitch(int slot) {
        if (mc.field_1724 == null || mc.field_1761 == null) return;
        if (slot < 0 || slot > 8) return;
        if (mc.field_1724.method_31548().field_7545 == slot) return;
        mc.field_1724.method_31548().field_7545 = slot;
        ((IInteractionManager) mc.field_1761).syncSlot();
        lastSwitchTime = System.currentTimeMillis();
    }

    public void syncCurrentSlot() {
        if (mc == null) return;
        mc.execute(() -> {
            if (mc.field_1724 == null || mc.field_1761 == null) return;
            ((IInteractionManager) mc.field_1761).syncSlot();
            lastSwitchTime = System.currentTimeMillis();
        });
    }
}
