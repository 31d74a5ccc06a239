/*
 * Lets the player replace the sky colour and the fog colour and distance, each either with a fixed
 * colour or with Interface's first theme colour. getSkyColor is read by callers outside this
 * module. Fog is applied by rewriting each EventFog and then cancelling it.
 */
package r.nexis.functions.impl.render;

import java.awt.Color;

import r.eventbus.EventHandler;
import r.nexis.events.render.EventFog;
import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.CheckBoxSetting;
import r.nexis.functions.api.settings.impl.ColorSetting;
import r.nexis.functions.api.settings.impl.ModeSetting;
import r.nexis.functions.api.settings.impl.SliderSetting;
import r.nexis.utils.render.color.basic.ColorUtils;

@FunctionAdd(
        name = "WorldTweaker",
        alias = "World Tweaker",
        category = Category.Render,
        description = "Кастомное небо и туман"
)
public class WorldTweaker extends Function {

    public CheckBoxSetting customSky = new CheckBoxSetting("Кастомное небо", true);
    /**
     * Both colour pickers appear only when their feature is on and mode "Свой" is chosen.
     */
    public ModeSetting skyColorMode = new ModeSetting("Цвет неба", "Свой", "Свой", "От темы")
            .setVisible(customSky::get);
    public ColorSetting skyColor = new ColorSetting("Цвет неба", ColorUtils.rgb(18, 18, 35))
            .setVisible(() -> customSky.get() && skyColorMode.is("Свой"));
    public CheckBoxSetting customFog = new CheckBoxSetting("Кастомный туман", true);
    public ModeSetting fogColorMode = new ModeSetting("Цвет тумана", "Свой", "Свой", "От темы")
            .setVisible(customFog::get);
    public ColorSetting fogColor = new ColorSetting("Цвет тумана", ColorUtils.rgb(18, 18, 35))
            .setVisible(() -> customFog.get() && fogColorMode.is("Свой"));
    /**
     * Fog distance ranges 20 to 200 in steps of 5, default 100.
     */
    public SliderSetting fogDistance = new SliderSetting("Дистанция тумана", 100.0F, 20.0F, 200.0F, 5.0F)
            .setVisible(customFog::get);

    public WorldTweaker() {
        addSettings(customSky, skyColorMode, skyColor, customFog, fogColorMode, fogColor, fogDistance);
    }

    /**
     * Returns -1 when the custom sky is off, and otherwise the theme colour or the picked colour.
     */
    public int getSkyColor() {
        if (!customSky.get()) return -1;
        if (skyColorMode.is("От темы")) return Interface.firstColor.getInt();
        return skyColor.get();
    }

    @EventHandler
    public void onFog(EventFog e) {
        if (nullCheck()) return;
        if (!customFog.get()) return;
        // new Color(int) drops the alpha byte and getRGB restores it as 255, so 0x00121223 is sent
        // as 0xFF121223.
        Color c = new Color(fogColorMode.is("От темы") ? Interface.firstColor.getInt() : fogColor.get());
        e.setDistance(fogDistance.get());
        e.setColor(c.getRGB());
        e.cancel();
    }
}
