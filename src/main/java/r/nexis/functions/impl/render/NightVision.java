/*
 * Overrides the gamma option with the slider value on every slow update while enabled. It saves
 * the previous gamma first and restores it on disable. The saved value is captured in onEnable, or
 * on the first update if the null check failed at enable time.
 */
package r.nexis.functions.impl.render;

import r.eventbus.EventHandler;
import r.nexis.events.client.EventUpdate;
import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.SliderSetting;

@FunctionAdd(name = "NightVision", alias = "Night Vision", description = "Дает FullBright без эффекта ночного зрения", category = Category.Render)
public class NightVision extends Function {
    private final SliderSetting gamma = new SliderSetting("Gamma", 100.0f, 1.0f, 500.0f, 1.0f);
    /**
     * A boxed value, so null can mean that nothing has been saved yet and that there is nothing to
     * restore.
     */
    private Double prevGamma = null;

    public NightVision() {
        addSettings(gamma);
    }

    @Override
    public void onEnable() {
        super.onEnable();
        if (!nullCheck()) {
            prevGamma = mc.field_1690.method_42473().method_41753();
        }
    }

    @Override
    public void onDisable() {
        try {
            if (!nullCheck() && prevGamma != null) {
                mc.field_1690.method_42473().method_41748(prevGamma);
            }
        } finally {
            // The finally block clears the saved value and calls super even if restoring the
            // option throws, so the next enable starts fresh.
            prevGamma = null;
            super.onDisable();
        }
    }

    @EventHandler
    public void onUpdate(EventUpdate.Slow event) {
        if (nullCheck()) return;
        // This covers an enable that happened before nullCheck passed. The original gamma is still
        // captured before the first overwrite.
        if (prevGamma == null) {
            prevGamma = mc.field_1690.method_42473().method_41753();
        }
        // Set gamma directly to configured value (UI shows 1..500)
        mc.field_1690.method_42473().method_41748((double) gamma.get().floatValue());
    }
}
