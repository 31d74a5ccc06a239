/*
 * Adds camera controls through event handlers that share state on the instance. Holding the
 * free-look key stores the player's yaw and pitch and forces a third-person perspective; releasing
 * it puts back the earlier perspective. Mouse movement sent through addFreeLookMouseDelta steers
 * the stored angles. Holding the zoom key starts a timed two-stage field-of-view ease that onFov
 * works out on each query, and releasing it eases back to the base field of view. Camera distance
 * and aspect ratio are passed straight from the sliders into their events.
 */
package r.nexis.functions.impl.render;

import net.minecraft.class_3532;
import net.minecraft.class_5498;

import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.BindSetting;
import r.nexis.functions.api.settings.impl.CheckBoxSetting;
import r.nexis.functions.api.settings.impl.SliderSetting;

@FunctionAdd(
        name = "CameraTweaks",
        alias = "Camera Tweaks",
        category = Category.Render,
        description = "Настройки камеры: free look, зум, дистанция F5 и aspect ratio"
)
public class CameraTweaks extends Function {

    final CheckBoxSetting aspectRatio = new CheckBoxSetting("Aspect ratio", false);
    final SliderSetting aspectRatioValue = new SliderSetting("Значение ширины экрана", 1.9f, 1.0f, 2.0f,0.01f);

    final SliderSetting distanceSetting =
            new SliderSetting("Дистанция камеры от ф5", 3f, 2f, 4.0f, 0.1f);

    final CheckBoxSetting freeLook = new CheckBoxSetting("FreeLook", true);
    final BindSetting freeLookKey = new BindSetting("FreeLook кнопка", -1);
    final SliderSetting freeLookSensitivity =
            new SliderSetting("FreeLook чувствительность", 1.0f, 0.2f, 3.0f, 0.05f);

    final CheckBoxSetting zoom = new CheckBoxSetting("Zoom", true);
    final BindSetting zoomKey = new BindSetting("Zoom кнопка", -1);
    final SliderSetting zoom1Offset = new SliderSetting("Зум 1", 55.0f, 5.0f, 120.0f, 1.0f);
    final SliderSetting zoom2Offset = new SliderSetting("Зум 2", 80.0f, 5.0f, 120.0f, 1.0f);

    public CameraTweaks() {
        addSettings(aspectRatio,
                aspectRatioValue,
                distanceSetting,
                freeLook,
                freeLookKey,
                freeLookSensitivity,
                zoom,
                zoomKey,
                zoom1Offset,
                zoom2Offset);
    }

    /**
     * Timing for the two held zoom stages and for the ease back after release.
     */
    private static final long ZOOM_PHASE1_DURATION = 120;
    private static final long ZOOM_PHASE2_DURATION = 120;
    private static final long ZOOM_RELEASE_DURATION = 150;

    /**
     * The bounds for the field of view handed to EventFov; the zoom targets are also kept at
     * ZOOM_MIN_FOV or above.
     */
    private static final float ZOOM_MIN_FOV = 10.0f;
    private static final float ZOOM_MAX_FOV = 170.0f;

    private boolean freeLookActive;
    private float freeLookYaw;
    private float freeLookPitch;

    /**
     * True only when forceThirdPerson changed the perspective itself, so restorePerspective leaves
     * alone a perspective that the user chose.
     */
    private boolean freeLookForcedPerspective;
    private class_5498 freeLookPrevPerspective;

    private boolean zoomHolding;
    private float zoomCurrentFov = 110f;
    private float zoomStartFov = 110f;
    private float zoomBaseFov = 110f;

    private long zoomHoldStartTime = 0;
    private long zoomReleaseStartTime = 0;

    @r.eventbus.EventHandler
    public void onKey(r.nexis.events.client.EventKey e) {
        if (!isState()) return;
        if (mc == null) return;
        // While a screen is open, keys are ignored unless free look or zoom is already active, so
        // a release inside a screen still ends them.
        if (mc.field_1755 != null && !freeLookActive && !zoomHolding) return;

        if (freeLook.get() && freeLookKey.get() != -1) {
            if (e.isKeyDown(freeLookKey.get()) && !freeLookActive) {
                freeLookActive = true;

                if (mc.field_1724 != null) {
                    // Stores the player's angles as the starting view, so free look begins exactly
                    // where the player was looking.
                    freeLookYaw = mc.field_1724.method_36454();
                    freeLookPitch = mc.field_1724.method_36455();
                }
                forceThirdPerson();
            }
            if (e.isKeyReleased(freeLookKey.get(), true)) {
                freeLookActive = false;
                restorePerspective();
            }
        }

        if (zoom.get() && zoomKey.get() != -1) {
            if (e.isKeyDown(zoomKey.get(), true) && !zoomHolding) {
                zoomHolding = true;
                // The hold start time is the origin that onFov uses for both zoom stages.
                zoomBaseFov = mc.field_1690.method_41808().method_41753();
                zoomHoldStartTime = System.currentTimeMillis();
            }

            if (e.isKeyReleased(zoomKey.get(), true) && zoomHolding) {
                zoomHolding = false;
                // The ease back starts from wherever the zoom reached, so releasing mid-zoom has
                // no jump.
                zoomStartFov = zoomCurrentFov;
                zoomReleaseStartTime = System.currentTimeMillis();
            }
        }
    }

    @r.eventbus.EventHandler
    public void onScroll(r.nexis.events.client.EventMouseScroll e) {
        if (!isState()) return;
        if (!zoom.get()) return;
        if (!zoomHolding) return;

        // The scroll is cancelled only while zoom is held and no screen is open.
        if (mc.field_1755 != null) return;

        e.cancel();
    }

    @r.eventbus.EventHandler
    public void onFov(r.nexis.events.render.EventFov e) {
        if (!isState()) return;
        if (!zoom.get()) return;

        float base = mc.field_1690.method_41808().method_41753();
        zoomBaseFov = base;

        long now = System.currentTimeMillis();

        // Worked example: base 110 with offsets 55 and 80 gives fov1 55 and fov2 30; an offset
        // larger than the base is lifted to 10.
        float fov1 = Math.max(ZOOM_MIN_FOV, base - zoom1Offset.get());
        float fov2 = Math.max(ZOOM_MIN_FOV, base - zoom2Offset.get());

        // two-stage zoom while held: base -> fov1, then fov1 -> fov2; eases back to base on release
        if (zoomHolding) {
            long held = now - zoomHoldStartTime;
            // At 60 ms held, p is 0.5 and smoothstep gives 0.5, so with the numbers above the
            // field of view is 82.5.
            if (held <= ZOOM_PHASE1_DURATION) {
                float p = class_3532.method_15363(held / (float) ZOOM_PHASE1_DURATION, 0f, 1f);
                float s = smoothstep(p);
                zoomCurrentFov = class_3532.method_16439(s, base, fov1);
            } else {
                // At 180 ms held, t is 60, so the view is halfway from 55 to 30, which is 42.5;
                // from 240 ms on it stays at 30.
                long t = held - ZOOM_PHASE1_DURATION;
                float p = class_3532.method_15363(t / (float) ZOOM_PHASE2_DURATION, 0f, 1f);
                float s = smoothstep(p);
                zoomCurrentFov = class_3532.method_16439(s, fov1, fov2);
            }
        } else {
            long rel = now - zoomReleaseStartTime;
            // A zero release time means no release since enabling or since onDisable, so the base
            // value is used at once.
            if (zoomReleaseStartTime == 0 || rel >= ZOOM_RELEASE_DURATION) {
                zoomCurrentFov = base;
            } else {
                float p = class_3532.method_15363(rel / (float) ZOOM_RELEASE_DURATION, 0f, 1f);
                float s = smoothstep(p);
                zoomCurrentFov = class_3532.method_16439(s, zoomStartFov, base);
            }
        }

        // The value is raised by 1 before it is clamped and cast to int; a current field of view
        // of 30 gives 31.
        int out = (int) class_3532.method_15363(zoomCurrentFov + 1f, ZOOM_MIN_FOV, ZOOM_MAX_FOV);
        e.setFov(out);
        e.cancel();
    }

    public boolean isFreeLookActive() {
        return isState() && freeLook.get() && freeLookActive;
    }

    public float getFreeLookYaw() {
        return freeLookYaw;
    }

    public float getFreeLookPitch() {
        return freeLookPitch;
    }

    /**
     * Yaw grows without limit, while pitch is clamped to the range -90 to 90 after each delta.
     */
    public void addFreeLookMouseDelta(double deltaX, double deltaY) {
        float mul = freeLookSensitivity.get();
        freeLookYaw += (float) deltaX * mul;
        freeLookPitch += (float) deltaY * mul;
        freeLookPitch = class_3532.method_15363(freeLookPitch, -90.0f, 90.0f);
    }

    @Override
    public void onDisable() {
        super.onDisable();

        freeLookActive = false;
        restorePerspective();

        zoomHolding = false;
        // Zeroing the release time makes the next enable start at the base field of view instead
        // of finishing an old ease.
        zoomReleaseStartTime = 0;
    }

    private void forceThirdPerson() {
        try {
            if (mc == null || mc.field_1690 == null) return;
            if (mc.field_1690.method_31044() == null) return;

            freeLookPrevPerspective = mc.field_1690.method_31044();
            // Already in perspective field_26665 or field_26666, so nothing is forced and nothing
            // is put back later.
            if (freeLookPrevPerspective == class_5498.field_26665
                    || freeLookPrevPerspective == class_5498.field_26666) {
                freeLookForcedPerspective = false;
                return;
            }

            ((r.nexis.mixins.accessors.GameOptionsAccessor) mc.field_1690)
                    .setPerspectiveField(class_5498.field_26665);
            freeLookForcedPerspective = true;
        } catch (Throwable ignored) {
            freeLookForcedPerspective = false;
        }
    }

    private void restorePerspective() {
        if (!freeLookForcedPerspective) return;
        try {
            if (mc == null || mc.field_1690 == null) return;

            if (freeLookPrevPerspective == null) return;

            ((r.nexis.mixins.accessors.GameOptionsAccessor) mc.field_1690)
                    .setPerspectiveField(freeLookPrevPerspective);
        } catch (Throwable ignored) {
        }
        // Both flags are cleared even when writing the perspective failed, so a later free look
        // starts fresh.
        freeLookForcedPerspective = false;
        freeLookPrevPerspective = null;
    }

    /**
     * 3x² − 2x³ on a clamped input: 0.25 maps to about 0.156, 0.5 to 0.5, with zero slope at both
     * ends.
     */
    private static float smoothstep(float x) {
        x = class_3532.method_15363(x, 0f, 1f);
        return x * x * (3f - 2f * x);
    }

    @r.eventbus.EventHandler
    public void onCamera(r.nexis.events.render.EventCamera e) {
        if (!isState()) return;
        // Applied whenever the module is on; unlike aspect ratio, it has no checkbox of its own.
        e.setDistance(distanceSetting.get());
        e.cancel();
    }

    @r.eventbus.EventHandler
    public void onAspectRatio(r.nexis.events.render.EventAspectRatio e) {
        if (!isState()) return;
        if (aspectRatio.get()) {
            e.setValue(aspectRatioValue.get());
            e.cancel();
        }
    }
}
