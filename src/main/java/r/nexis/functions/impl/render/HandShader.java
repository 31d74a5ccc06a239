/*
 * Computes one RGB colour per held-item render event from the selected mode and applies it,
 * together with the opacity setting, as the global shader colour. Chroma and gradient modes build
 * their colours from time-driven hues through hsbToRgb. Theme mode blends two colours from
 * Interface, and the custom mode unpacks a fixed colour. Every result is scaled by brightness and
 * clamped to 0..1 before it is applied, and onDisable restores white so nothing stays tinted once
 * the module is off.
 */
package r.nexis.functions.impl.render;

import com.mojang.blaze3d.systems.RenderSystem;

import r.eventbus.EventHandler;
import r.nexis.events.render.EventHeldItemRenderer;
import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.ColorSetting;
import r.nexis.functions.api.settings.impl.ModeSetting;
import r.nexis.functions.api.settings.impl.SliderSetting;
import r.nexis.utils.render.color.basic.ColorUtils;

/**
 * Tints held-item rendering by setting the shader colour from the chosen mode; HeldItemRendererMixin
 * resets it to white once the hand is drawn.
 */
@FunctionAdd(
        name = "HandShader",
        alias = "Hand Shader",
        category = Category.Render,
        description = "Добавляет красивые шейдерные эффекты для рук"
)
public class HandShader extends Function {

    private final ModeSetting mode = new ModeSetting("Режим", "Хрома", "Хрома", "Градиент", "Из темы", "Свой цвет");
    private final SliderSetting speed = new SliderSetting("Скорость", 1.0f, 0.1f, 5.0f, 0.1f);
    private final SliderSetting saturation = new SliderSetting("Насыщенность", 0.85f, 0.0f, 1.0f, 0.05f);
    private final SliderSetting brightness = new SliderSetting("Яркость", 1.0f, 0.1f, 2.0f, 0.05f);
    private final SliderSetting opacity = new SliderSetting("Прозрачность", 1.0f, 0.1f, 1.0f, 0.05f);
    private final ColorSetting customColor = new ColorSetting("Свой цвет", ColorUtils.rgb(120, 180, 255))
            .setVisible(() -> mode.is("Свой цвет"));

    public HandShader() {
        addSettings(mode, speed, saturation, brightness, opacity, customColor);
    }

    @EventHandler
    public void onRenderHand(EventHeldItemRenderer event) {
        if (nullCheck()) return;

        // Time is in seconds multiplied by speed, so every animated mode below runs faster or
        // slower together.
        double time = System.currentTimeMillis() / 1000.0 * speed.get();
        float r;
        float g;
        float b;

        if (mode.is("Хрома")) {
            // The hue wraps through 0..1 every 1/0.15 ≈ 6.67 s at speed 1. Value is passed as 1,
            // so brightness is applied later in one place for all modes.
            float hue = (float) ((time * 0.15f) % 1.0f);
            float[] rgb = hsbToRgb(hue, saturation.get(), 1.0f);
            r = rgb[0];
            g = rgb[1];
            b = rgb[2];
        } else if (mode.is("Градиент")) {
            float hue1 = (float) ((time * 0.1f) % 1.0f);
            // The second hue is a third of the way round the wheel. The sine-based blend swings
            // between 0 and 1 with a period of 2π/1.5 ≈ 4.19 s at speed 1.
            float hue2 = (hue1 + 0.33f) % 1.0f;
            float blend = (float) (Math.sin(time * 1.5f) * 0.5 + 0.5);
            float[] rgb1 = hsbToRgb(hue1, saturation.get(), 1.0f);
            float[] rgb2 = hsbToRgb(hue2, saturation.get(), 1.0f);
            r = rgb1[0] + (rgb2[0] - rgb1[0]) * blend;
            g = rgb1[1] + (rgb2[1] - rgb1[1]) * blend;
            b = rgb1[2] + (rgb2[2] - rgb1[2]) * blend;
        } else if (mode.is("Из темы")) {
            // Interface is used without an import, so it is a class in this package. Its two
            // colours are blended channel by channel, and each channel is divided by 255 to land
            // in 0..1.
            int c1 = Interface.firstColor.getInt();
            int c2 = Interface.twinColor.getInt();
            float blend = (float) (Math.sin(time * 1.2f) * 0.5 + 0.5);
            r = (ColorUtils.red(c1) + (ColorUtils.red(c2) - ColorUtils.red(c1)) * blend) / 255f;
            g = (ColorUtils.green(c1) + (ColorUtils.green(c2) - ColorUtils.green(c1)) * blend) / 255f;
            b = (ColorUtils.blue(c1) + (ColorUtils.blue(c2) - ColorUtils.blue(c1)) * blend) / 255f;
        } else {
            int color = customColor.get();
            // Only the red, green and blue bytes are read. Any alpha in the stored colour is
            // ignored, and the opacity slider sets alpha instead.
            r = (color >> 16 & 0xff) / 255f;
            g = (color >> 8 & 0xff) / 255f;
            b = (color & 0xff) / 255f;
        }

        // Brightness can reach 2, so the clamp below is needed. For example, a channel of 0.7 at
        // brightness 2 becomes 1.4 and is capped to 1.
        r *= brightness.get();
        g *= brightness.get();
        b *= brightness.get();
        r = Math.min(1.0f, Math.max(0.0f, r));
        g = Math.min(1.0f, Math.max(0.0f, g));
        b = Math.min(1.0f, Math.max(0.0f, b));

        RenderSystem.setShaderColor(r, g, b, opacity.get());
        event.getStack().method_22903();
        event.getStack().method_22909();
    }

    /**
     * Standard HSB to RGB conversion. The hue is wrapped into 0..1 and then scaled to 0..6, and
     * its whole part picks a sector of the wheel. p, q and t are the falling and rising channel
     * values within that sector. For example, h 0.5, s 1, b 1 gives sector 3 with f 0, which is
     * cyan (0, 1, 1).
     */
    private float[] hsbToRgb(float h, float s, float b) {
        float r = 0.0f;
        float g = 0.0f;
        float bl = 0.0f;

        // With zero saturation every channel equals the brightness, which gives grey.
        if (s == 0.0f) {
            r = g = bl = b;
        } else {
            float hh = h - (float) Math.floor(h);
            hh *= 6.0f;
            float f = hh - (float) Math.floor(hh);
            float p = b * (1.0f - s);
            float q = b * (1.0f - s * f);
            float t = b * (1.0f - s * (1.0f - f));

            // Sector of the colour wheel, 0..5
            switch ((int) hh) {
                case 0 -> {
                    r = b;
                    g = t;
                    bl = p;
                }
                case 1 -> {
                    r = q;
                    g = b;
                    bl = p;
                }
                case 2 -> {
                    r = p;
                    g = b;
                    bl = t;
                }
                case 3 -> {
                    r = p;
                    g = q;
                    bl = b;
                }
                case 4 -> {
                    r = t;
                    g = p;
                    bl = b;
                }
                case 5 -> {
                    r = b;
                    g = p;
                    bl = q;
                }
            }
        }

        return new float[]{r, g, bl};
    }

    @Override
    public void onDisable() {
        super.onDisable();
        // Runs after the parent's disable logic and puts the shader colour back to opaque white,
        // so rendering after the module is turned off is not tinted.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
    }
}
