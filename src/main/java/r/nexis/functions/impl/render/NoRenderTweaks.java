/*
 * Holds nine public checkbox settings: fireOverlay, hurtTilt and nausea default on, and the other
 * six default off. The update handler returns after its null check and does nothing else. The
 * flags take effect only where code reads these public fields.
 */
package r.nexis.functions.impl.render;

import r.eventbus.EventHandler;
import r.nexis.events.client.EventUpdate;
import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.CheckBoxSetting;

@FunctionAdd(name = "NoRenderTweaks", alias = "No Render Tweaks", category = Category.Render, description = "Отключает лишние оверлеи и визуальные эффекты")
public class NoRenderTweaks extends Function {

    /**
     * The fields are public and final, so readers access the checkbox objects directly rather than
     * through accessors.
     */
    public final CheckBoxSetting fireOverlay = new CheckBoxSetting("Огонь", true);
    public final CheckBoxSetting hurtTilt = new CheckBoxSetting("Наклон при уроне", true);
    public final CheckBoxSetting nausea = new CheckBoxSetting("Тошнота", true);


    public final CheckBoxSetting grass = new CheckBoxSetting("Трава", false);
    public final CheckBoxSetting scoreboard = new CheckBoxSetting("Скорборд", false);
    public final CheckBoxSetting bossBar = new CheckBoxSetting("BossBar", false);
    public final CheckBoxSetting frostbiteOverlay = new CheckBoxSetting("Обморожение", false);
    public final CheckBoxSetting vignette = new CheckBoxSetting("Виньетка", false);
    public final CheckBoxSetting noWeather = new CheckBoxSetting("Погода", false);

    public NoRenderTweaks() {
        addSettings(
                fireOverlay,
                hurtTilt,
                nausea,
                grass,
                scoreboard,
                bossBar,
                frostbiteOverlay,
                vignette,
                noWeather
        );
    }

    /**
     * The handler only runs nullCheck and returns. It changes no state whether or not the check
     * passes.
     */
    @EventHandler
    public void onUpdate(EventUpdate.Fast event) {
        if (nullCheck()) return;
    }
}
