/*
 * Keeps a camera yaw and pitch that are separate from the player's own rotation while a bound key
 * is held. Pressing the key copies the player's current angles in and may switch the game to a
 * third-person perspective. After that, addMouseDelta steers only these stored angles, which other
 * code reads through isActive, getYaw and getPitch. Releasing the key, or disabling the function,
 * puts back the perspective only if this class changed it.
 */
package r.nexis.functions.impl.render;

import net.minecraft.class_3532;
import net.minecraft.class_5498;

import r.eventbus.EventHandler;
import r.nexis.events.client.EventKey;
import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.BindSetting;
import r.nexis.functions.api.settings.impl.SliderSetting;
import r.nexis.mixins.accessors.GameOptionsAccessor;

@FunctionAdd(
    name = "FreeLook",
    alias = "Free Look",
    category = Category.Render,
    description = "Позволяет крутить камерой независимо от игрока по бинду"
)
public class FreeLook extends Function {

    /**
     * -1 means no key is bound, and onKey then does nothing.
     */
    public final BindSetting freelookKey = new BindSetting("Кнопка", -1);
    public final SliderSetting sensitivity = new SliderSetting("Чувствительность", 1.0f, 0.2f, 3.0f, 0.05f);

    private boolean active;
    private float yaw;
    private float pitch;
    /**
     * True only while this class itself has overridden the perspective; restorePerspective checks
     * it so a view the user chose is never reverted.
     */
    private boolean forcedPerspective;
    private class_5498 prevPerspective;

    public FreeLook() {
        this.addSettings(
                this.freelookKey,
                this.sensitivity
        );
    }

    @Override
    public void onDisable() {
        super.onDisable();
        // Clears the active state and restores the view, so disabling while the key is held does
        // not leave the perspective changed.
        this.active = false;
        restorePerspective();
    }

    @EventHandler
    public void onKey(EventKey e) {
        if (this.freelookKey.get() == -1) return;
        if (e.isKeyDown(this.freelookKey.get()) && !this.active) {
            this.active = true;
            if (mc.field_1724 != null) {
                // The camera starts from the player's current angles. If there is no player, the
                // last stored angles are used.
                this.yaw = mc.field_1724.method_36454();
                this.pitch = mc.field_1724.method_36455();
            }
            forceThirdPerson();
        }
        // Release is checked even in the same event as a press, so a press and release in one
        // event ends active.
        if (e.isKeyReleased(this.freelookKey.get(), true)) {
            this.active = false;
            restorePerspective();
        }
    }

    public boolean isActive() {
        // Reports active only while the function is also enabled.
        return this.active && isState();
    }

    public float getYaw() {
        return this.yaw;
    }

    public float getPitch() {
        return this.pitch;
    }

    public void addMouseDelta(double deltaX, double deltaY) {
        float mul = this.sensitivity.get().floatValue();
        this.yaw += (float) deltaX * mul;
        this.pitch += (float) deltaY * mul;
        // Pitch is clamped to [-90, 90], but yaw is not wrapped. With sensitivity 1.5, deltaX 10
        // adds 15 degrees of yaw.
        this.pitch = class_3532.method_15363(this.pitch, -90.0f, 90.0f);
    }

    // Переключает на вид от третьего лица, если сейчас вид от первого лица
    private void forceThirdPerson() {
        try {
            if (mc == null || mc.field_1690 == null) return;
            if (mc.field_1690.method_31044() == null) return;
            this.prevPerspective = mc.field_1690.method_31044();
            // If the perspective is already one of these two values, it is left alone and will not
            // be restored later.
            if (this.prevPerspective == class_5498.field_26665 || this.prevPerspective == class_5498.field_26666) {
                this.forcedPerspective = false;
                return;
            }
            ((GameOptionsAccessor) mc.field_1690).setPerspectiveField(class_5498.field_26665);
            this.forcedPerspective = true;
        } catch (Throwable ignored) {
            this.forcedPerspective = false;
        }
    }

    private void restorePerspective() {
        if (!this.forcedPerspective) return;
        try {
            if (mc == null || mc.field_1690 == null) return;
            if (this.prevPerspective == null) return;
            ((GameOptionsAccessor) mc.field_1690).setPerspectiveField(this.prevPerspective);
        } catch (Throwable ignored) {
        }
        // Cleared even when the restore failed or was skipped, so a later release cannot apply a
        // stale perspective.
        this.forcedPerspective = false;
        this.prevPerspective = null;
    }
}
