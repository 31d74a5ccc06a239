/*
 * Animates the inventory screen and the tab list with two shared Animation objects, driven by a
 * fast update handler and read by the static getters during rendering. Opening is detected by
 * polling the current screen each update. Closing is intercepted: the close event is cancelled,
 * the animation is turned back to its false end, and the real close runs only once that finishes.
 * The tab list follows the tab key each update, and its closing animation keeps the list drawable
 * after the key is released. All state is static, so the getters work without the module instance,
 * but only the event handlers advance the open and closing state.
 */
package r.nexis.functions.impl.render;

import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.CheckBoxSetting;
import r.nexis.functions.api.settings.impl.SliderSetting;

@FunctionAdd(name = "BetterMinecraft", alias = "BetterMinecraft", category = Category.Render, description = "Улучшает интерфейс Minecraft красивыми анимациями")
public class BetterMinecraft extends Function {

    public static final CheckBoxSetting inventoryAnimation =
            new CheckBoxSetting("Анимация инвентаря", true);

    public static final CheckBoxSetting tabAnimation =
            new CheckBoxSetting("Анимация таба", true);

    public static final CheckBoxSetting chatAnimation =
            new CheckBoxSetting("Анимация чата", true);

    public static final CheckBoxSetting chatStackRepeats =
            new CheckBoxSetting("Склеивать повторы (xN)", true);

    public static final CheckBoxSetting smoothInventory =
            new CheckBoxSetting("Плавный инвентарь", true);

    public static final SliderSetting animationSpeed =
            new SliderSetting("Скорость анимации", 220.0f, 100.0f, 800.0f, 50.0f);

    public BetterMinecraft() {
        addSettings(inventoryAnimation, tabAnimation, chatAnimation, chatStackRepeats, smoothInventory, animationSpeed);
    }

    /**
     * The progress fields mirror the last value read from the matching Animation, so other code
     * can read it without advancing anything.
     */
    public static float inventoryAnimationProgress = 0.0f;
    public static long inventoryOpenTime = 0;
    public static boolean inventoryWasOpen = false;

    /**
     * While this is true, onUpdate stops polling for new screens and only waits for the closing
     * animation to reach its false end.
     */
    public static boolean inventoryClosing = false;
    public static long inventoryCloseTime = 0;
    /**
     * Compared by identity in onUpdate, so only a different handled-screen object restarts the
     * opening animation.
     */
    public static net.minecraft.class_437 inventoryScreen = null;
    /**
     * Set only around the real close call in onUpdate, so a close event raised during that call
     * passes through instead of being cancelled again.
     */
    private static boolean inventoryAllowClose = false;

    /**
     * Shared by the getters and both handlers; duration and easing are reapplied on each use, so
     * slider changes take effect on the next frame.
     */
    private static final r.nexis.utils.math.animations.Animation inventoryAnim =
            new r.nexis.utils.math.animations.Animation(220L, 1.0, false,
                    r.nexis.utils.math.animations.Easing.IOS_SMOOTH);

    public static float tabAnimationProgress = 0.0f;
    public static long tabOpenTime = 0;
    public static boolean tabWasOpen = false;

    public static boolean tabClosing = false;
    public static long tabCloseTime = 0;
    private static final r.nexis.utils.math.animations.Animation tabAnim =
            new r.nexis.utils.math.animations.Animation(160L, 1.0, false,
                    r.nexis.utils.math.animations.Easing.IOS_SMOOTH);

    public static float getInventoryAnimationAlpha() {
        if (!inventoryAnimation.get()) return 1.0f;

        // With the slider at 220, the animation runs for 220 ms; the floor keeps it at 80 ms or
        // longer.
        long duration = Math.max(80L, (long) animationSpeed.getFloat());

        inventoryAnim.setDuration(duration);
        inventoryAnim.setEasing(smoothInventory.get()
                ? r.nexis.utils.math.animations.Easing.IOS_SMOOTH
                : r.nexis.utils.math.animations.Easing.EASE_OUT_CUBIC);

        // When nothing is open or closing, the animation is turned to false and its timer is set
        // one full duration back, so it has no time left to run and reads as settled at its closed
        // end.
        if (!inventoryWasOpen && !inventoryClosing) {
            inventoryAnim.update(false);
            inventoryAnim.timer.setTime(System.currentTimeMillis() - duration);
        }

        inventoryAnimationProgress = inventoryAnim.getValue();
        return inventoryAnimationProgress;
    }

    public static float getInventoryAnimationScale() {
        if (!inventoryAnimation.get()) return 1.0f;
        float alpha = getInventoryAnimationAlpha();
        // Worked example with smooth mode: alpha 0 gives 0.86, alpha 0.5 gives 0.93, alpha 1 gives
        // full size 1.0.
        float minScale = smoothInventory.get() ? 0.86f : 0.88f;
        return minScale + alpha * (1.0f - minScale);
    }

    public static float getInventoryAnimationOffset() {
        if (!inventoryAnimation.get()) return 0.0f;
        float alpha = getInventoryAnimationAlpha();
        // The screen starts 22 units away and slides in; alpha 0.5 gives an offset of 11.
        return (1.0f - alpha) * 22.0f;
    }

    public static float getTabAnimationAlpha() {
        if (!tabAnimation.get()) return 1.0f;

        // The tab list runs at 65% of the slider: 220 gives 143 ms, while 100 gives 65 and is
        // raised to the 70 ms floor.
        long duration = Math.max(70L, (long) (animationSpeed.getFloat() * 0.65f));
        tabAnim.setDuration(duration);
        tabAnim.setEasing(r.nexis.utils.math.animations.Easing.IOS_SMOOTH);

        if (!tabWasOpen && !tabClosing) {
            tabAnim.update(false);
            tabAnim.timer.setTime(System.currentTimeMillis() - duration);
        }

        tabAnimationProgress = tabAnim.getValue();
        return tabAnimationProgress;
    }

    public static float getTabAnimationOffset() {
        if (!tabAnimation.get()) return 0.0f;
        float alpha = getTabAnimationAlpha();
        // Negative, so the list starts 58 units in the opposite direction; alpha 0.5 gives -29.
        return -(1.0f - alpha) * 58.0f;
    }

    public static boolean shouldRenderTabList() {
        if (!tabAnimation.get()) return false;
        // Also true while closing, so the list keeps being drawn during its exit animation after
        // the key is up.
        return (mc.field_1690 != null && mc.field_1690.field_1907.method_1434()) || tabClosing;
    }

    @r.eventbus.EventHandler
    public void onCloseScreen(r.nexis.events.packet.EventCloseScreen e) {
        if (!isState()) return;
        if (!inventoryAnimation.get()) return;
        // Lets the module's own close in onUpdate through.
        if (inventoryAllowClose) return;

        if (e == null || e.getScreen() == null) return;
        // Only class_465 screens are delayed; any other screen closes at once.
        if (!(e.getScreen() instanceof net.minecraft.class_465<?>)) return;

        long now = System.currentTimeMillis();
        inventoryScreen = e.getScreen();

        // A repeated close event during an animation that is already closing only refreshes the
        // stored screen; it does not restart the timing.
        if (!inventoryClosing) {
            inventoryClosing = true;
            inventoryCloseTime = now;

            long duration = Math.max(80L, (long) animationSpeed.getFloat());
            inventoryAnim.setDuration(duration);
            inventoryAnim.setEasing(smoothInventory.get()
                    ? r.nexis.utils.math.animations.Easing.IOS_POPUP_CLOSE
                    : r.nexis.utils.math.animations.Easing.EASE_OUT_CUBIC);
            inventoryAnim.update(false);
        }

        // the screen is closed later in onUpdate, once the closing animation has finished
        e.cancel();
    }

    @r.eventbus.EventHandler
    public void onUpdate(r.nexis.events.client.EventUpdate.Fast e) {
        if (!isState()) return;

        long now = System.currentTimeMillis();

        // Reapplied every update, so the easing that onCloseScreen chose lasts only until this
        // runs.
        long invDuration = Math.max(80L, (long) animationSpeed.getFloat());
        inventoryAnim.setDuration(invDuration);
        inventoryAnim.setEasing(smoothInventory.get()
                ? r.nexis.utils.math.animations.Easing.IOS_SMOOTH
                : r.nexis.utils.math.animations.Easing.EASE_OUT_CUBIC);

        // Polling is paused while closing, so the screen that is still shown is not mistaken for a
        // newly opened one.
        if (inventoryAnimation.get() && !inventoryClosing) {
            if (mc.field_1755 instanceof net.minecraft.class_465<?>) {
                if (inventoryScreen != mc.field_1755) {
                    inventoryScreen = mc.field_1755;
                    inventoryOpenTime = now;
                    inventoryAnimationProgress = 0.0f;
                    inventoryWasOpen = true;
                    inventoryClosing = false;

                    // The animation is first forced to its settled false end and then turned
                    // toward true, so every new inventory opens from zero rather than from the
                    // state the last one left.
                    inventoryAnim.update(false);
                    inventoryAnim.timer.setTime(now - invDuration);
                    inventoryAnim.update(true);
                }
            } else {
                // Resets the state once the handled screen has gone without passing through the
                // closing path.
                if (inventoryWasOpen) {
                    inventoryWasOpen = false;
                    inventoryAnimationProgress = 0.0f;
                    inventoryOpenTime = 0;
                    inventoryCloseTime = 0;
                    inventoryScreen = null;
                }
            }
        }

        // Runs only after the closing animation has reached its false end; until then the
        // cancelled screen stays open.
        if (inventoryAnimation.get() && inventoryClosing && inventoryAnim.finished(false)) {
            inventoryAllowClose = true;
            inventoryClosing = false;
            inventoryWasOpen = false;
            inventoryAnimationProgress = 0.0f;
            inventoryOpenTime = 0;
            inventoryCloseTime = 0;

            // The first call goes through the player when one exists; method_1507(null) is the
            // fallback when there is no player or the call throws.
            try {
                if (mc.field_1724 != null) {
                    mc.field_1724.method_7346();
                } else {
                    mc.method_1507(null);
                }
            } catch (Throwable ignored) {
                mc.method_1507(null);
            }

            // Cleared after the close call, so any close event raised during that call is allowed
            // through.
            inventoryScreen = null;
            inventoryAllowClose = false;
        }

        if (tabAnimation.get()) {
            boolean pressed = (mc.field_1690 != null && mc.field_1690.field_1907.method_1434());

            long duration = Math.max(70L, (long) (animationSpeed.getFloat() * 0.65f));
            tabAnim.setDuration(duration);
            tabAnim.setEasing(r.nexis.utils.math.animations.Easing.IOS_SMOOTH);

            if (pressed) {
                // A fresh press snaps the animation to its false end and starts it toward true
                // from zero.
                if (!tabWasOpen && !tabClosing) {
                    tabWasOpen = true;
                    tabClosing = false;
                    tabOpenTime = now;
                    tabAnimationProgress = 0.0f;

                    tabAnim.update(false);
                    tabAnim.timer.setTime(now - duration);
                    tabAnim.update(true);
                }
                // Runs on every pressed update, so pressing again mid-close turns the same
                // animation back toward true without restarting it.
                tabClosing = false;
                tabAnim.update(true);
            } else {
                // The release is handled once; later updates only wait for the false end to be
                // reached.
                if (tabWasOpen && !tabClosing) {
                    tabClosing = true;
                    tabCloseTime = now;
                    tabAnim.update(false);
                }

                if (tabClosing && tabAnim.finished(false)) {
                    tabClosing = false;
                    tabWasOpen = false;
                    tabAnimationProgress = 0.0f;
                }
            }
        }
    }
}
