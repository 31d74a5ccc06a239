/*
 * Draws translucent "glass" panels by stacking rounded layers from the shape Builder in a fixed
 * order, each rendered at the same matrix and position. Each panel method first rounds position
 * and size to whole units and clamps alpha to 0..1, so every layer lines up and every derived
 * 0..255 alpha stays in range. The iOS-style and dark variants read the shared blur-strength
 * setting from Interface to scale blur radius and distortion, while panel uses fixed values.
 * panelIos and panelIosPopup delegate to panelIosStyled with their own base alpha and squircle
 * values. shadow draws only one enlarged soft rectangle.
 */
package r.nexis.utils.render;

import java.awt.Color;

import org.joml.Matrix4f;

import r.nexis.functions.impl.render.Interface;
import r.nexis.utils.render.shape.builders.Builder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;

/**
 * Static-only helper; the private constructor keeps it from being instantiated.
 */
public final class LiquidGlass {

    private LiquidGlass() {}

    /**
     * Layers are drawn back to front: a white-tinted blur, a liquid-glass layer, then a dark tint
     * rectangle on top. A non-positive alpha returns before anything is drawn.
     */
    public static void panel(Matrix4f matrix,
                             float x, float y, float width, float height,
                             QuadRadiusState radius, float alpha) {
        if (alpha <= 0f) return;
        float a = clamp01(alpha);
        x = Math.round(x);
        y = Math.round(y);
        width = Math.round(width);
        height = Math.round(height);

        // The blur and glass layers use corner radii multiplied by squircle / 2 (3.5), so a radius
        // of 4 becomes 14; the final tint rectangle keeps the caller's unscaled radius.
        float squircle = 7f;
        QuadRadiusState scaledRadius = new QuadRadiusState(
                radius.radius1() * squircle / 2f,
                radius.radius2() * squircle / 2f,
                radius.radius3() * squircle / 2f,
                radius.radius4() * squircle / 2f
        );

        // Alpha 0.5 gives 127 here; since a is already clamped to 0..1, clamp255 only guards the
        // cast.
        int blurA = clamp255((int) (255f * a));
        Builder.blur()
                .size(new SizeState(width, height))
                .radius(scaledRadius)
                .smoothness(0.1f)
                .blurRadius(45f)
                .color(new QuadColorState(new Color(255, 255, 255, blurA)))
                .build()
                .render(matrix, x, y);

        Builder.liquidGlass()
                .size(new SizeState(width, height))
                .radius(scaledRadius)
                .smoothness(0.5f)
                .cornerSmoothness(squircle)
                .globalAlpha(a)
                .fresnelPower(50f)
                .fresnelColor(new Color(255, 255, 255).getRGB())
                .fresnelAlpha(a)
                .baseAlpha(1f)
                .fresnelInvert(true)
                .fresnelMix(0f)
                .distortStrength(0.08f)
                .color(new QuadColorState(new Color(255, 255, 255, clamp255((int) (255f * a)))))
                .useFramebuffer(true)
                .build()
                .render(matrix, x, y);

        // The dark tint tops out at alpha 51 of 255 when a is 1, so the glass below stays mostly
        // visible.
        int bgA = clamp255((int) (51f * a));
        Builder.rectangle()
                .size(new SizeState(width, height))
                .radius(radius)
                .smoothness(0.5f)
                .color(new QuadColorState(new Color(12, 12, 12, bgA)))
                .build()
                .render(matrix, x, y);
    }

    /**
     * Uses baseAlpha 0.08 and squircle 7 for the standard iOS look.
     */
    public static void panelIos(Matrix4f matrix,
                                float x, float y, float width, float height,
                                QuadRadiusState radius, float alpha) {
        panelIosStyled(matrix, x, y, width, height, radius, alpha, 0.08f, 7f);
    }

    /**
     * Draws blur, tinted liquid glass and a thin four-colour border, in that order. The glass tint
     * comes from Interface.getGlassColorInt(), and baseAlpha and squircle are passed straight to
     * the glass layer so callers can vary opacity and corner shape.
     */
    public static void panelIosStyled(Matrix4f matrix,
                                      float x, float y, float width, float height,
                                      QuadRadiusState radius, float alpha,
                                      float baseAlpha, float squircle) {
        if (alpha <= 0f) return;

        float a = clamp01(alpha);
        x = Math.round(x);
        y = Math.round(y);
        width = Math.round(width);
        height = Math.round(height);

        float strength = Interface.blurStrength.getFloat();

        // Only the low 24 bits are used: red, green and blue are shifted out of the packed colour,
        // and any alpha byte is ignored.
        int glassRgb = Interface.getGlassColorInt();
        int gr = (glassRgb >>> 16) & 0xFF;
        int gg = (glassRgb >>> 8) & 0xFF;
        int gb = glassRgb & 0xFF;

        // The fresnel colour mixes a quarter of the glass colour with white: a channel of 0 gives
        // 191 and a channel of 255 gives 63.75 + 191.25 = 255, so the edge colour always stays
        // light.
        int fr = clamp255((int) (gr * 0.25f + 191.25f));
        int fg2 = clamp255((int) (gg * 0.25f + 191.25f));
        int fb = clamp255((int) (gb * 0.25f + 191.25f));

        // Distortion grows linearly with strength: 0.006 at strength 0 and 0.018 at strength 35.
        float distortStrength = 0.006f + (strength / 35f) * 0.012f;
        // Blur radius is 15 + 1.3 * strength, clamped to 18..50: strength 0 gives 18, strength 10
        // gives 28, and strength 30 (54) is capped at 50.
        float blurRadius = Math.max(18f, Math.min(50f, 15f + strength * 1.3f));

        // With a = 1 the blur is white at alpha 235.
        int blurA = clamp255((int) (235f * a));
        Builder.blur()
                .size(new SizeState(width, height))
                .radius(radius)
                .smoothness(0.8f)
                .blurRadius(blurRadius)
                .color(new QuadColorState(new Color(255, 255, 255, blurA)))
                .build()
                .render(matrix, x, y);

        Builder.liquidGlass()
                .size(new SizeState(width, height))
                .radius(radius)
                .smoothness(0.5f)
                .cornerSmoothness(squircle)
                .globalAlpha(a)
                .fresnelPower(2.8f)
                .fresnelColor(new Color(fr, fg2, fb).getRGB())
                .fresnelAlpha(0.45f)
                .baseAlpha(baseAlpha)
                .fresnelInvert(true)
                .fresnelMix(0.75f)
                .distortStrength(distortStrength)
                .color(new QuadColorState(new Color(gr, gg, gb, 255)))

                .useFramebuffer(true)
                .build()
                .render(matrix, x, y);

        // Each corner colour takes a different fraction of borderA: at a = 1, borderA is 38 and
        // the four corners get 34, 28, 19 and 24 after truncation.
        int borderA = clamp255((int) (38f * a));
        Builder.border()
                .size(new SizeState(width, height))
                .radius(radius)
                .thickness(0.5f)
                .smoothness(0.8f, 0.8f)
                .shadow(false)
                .color(new QuadColorState(
                        new Color(255, 255, 255, (int) (borderA * 0.9f)),
                        new Color(255, 255, 255, (int) (borderA * 0.75f)),
                        new Color(255, 255, 255, (int) (borderA * 0.5f)),
                        new Color(255, 255, 255, (int) (borderA * 0.65f))
                ))
                .build()
                .render(matrix, x, y);
    }

    /**
     * Dark variant with fixed near-black glass and a cool fresnel colour, built from four layers:
     * a black blur, liquid glass at 35% of the panel alpha, an opaque-leaning dark rectangle, and
     * a faint border.
     */
    public static void panelDarkGlass(Matrix4f matrix,
                                      float x, float y, float width, float height,
                                      QuadRadiusState radius, float alpha) {
        if (alpha <= 0f) return;

        float a = clamp01(alpha);
        x = Math.round(x);
        y = Math.round(y);
        width = Math.round(width);
        height = Math.round(height);

        float strength = Interface.blurStrength.getFloat();

        int gr = 18;
        int gg = 18;
        int gb = 24;
        // These constants are already in range, so clamp255 leaves them unchanged.
        int fr = clamp255(180);
        int fg2 = clamp255(190);
        int fb = clamp255(220);

        // Weaker distortion than the iOS style: 0.002 at strength 0, rising to 0.006 at strength
        // 35.
        float distortStrength = 0.002f + (strength / 35f) * 0.004f;
        // Blur radius is 8 + 0.7 * strength, clamped to 10..28: strength 10 gives 15 and strength
        // 0 is raised to 10.
        float blurRadius = Math.max(10f, Math.min(28f, 8f + strength * 0.7f));

        int blurA = clamp255((int) (120f * a));
        Builder.blur()
                .size(new SizeState(width, height))
                .radius(radius)
                .smoothness(0.9f)
                .blurRadius(blurRadius)
                .color(new QuadColorState(new Color(0, 0, 0, blurA)))
                .build()
                .render(matrix, x, y);


        Builder.liquidGlass()
                .size(new SizeState(width, height))
                .radius(radius)
                .smoothness(0.6f)
                .cornerSmoothness(5f)
                .globalAlpha(a * 0.35f)
                .fresnelPower(3.2f)
                .fresnelColor(new Color(fr, fg2, fb).getRGB())
                .fresnelAlpha(0.15f)
                .baseAlpha(0.12f)
                .fresnelInvert(true)
                .fresnelMix(0.45f)
                .distortStrength(distortStrength)
                .color(new QuadColorState(new Color(gr, gg, gb, 255)))
                .useFramebuffer(true)
                .build()
                .render(matrix, x, y);

        // The dark rectangle reaches alpha 210 at a = 1 and is drawn after the glass, so it covers
        // most of the glass effect and leaves mainly the blur showing through.
        int bgA = clamp255((int) (210f * a));
        Builder.rectangle()
                .size(new SizeState(width, height))
                .radius(radius)
                .smoothness(0.5f)
                .color(new QuadColorState(new Color(14, 14, 20, bgA)))
                .build()
                .render(matrix, x, y);

        int borderA = clamp255((int) (18f * a));
        Builder.border()
                .size(new SizeState(width, height))
                .radius(radius)
                .thickness(0.6f)
                .smoothness(0.9f, 0.9f)
                .shadow(false)
                .color(new QuadColorState(
                        new Color(255, 255, 255, (int) (borderA * 0.95f)),
                        new Color(255, 255, 255, (int) (borderA * 0.75f)),
                        new Color(255, 255, 255, (int) (borderA * 0.5f)),
                        new Color(255, 255, 255, (int) (borderA * 0.65f))
                ))
                .build()
                .render(matrix, x, y);
    }

    /**
     * Same four-layer order as panelDarkGlass but lighter. The blur, glass (at half the panel
     * alpha) and border are all stronger, and the background rectangle is slightly less opaque at
     * 185.
     */
    public static void panelDarkGlassAccent(Matrix4f matrix,
                                            float x, float y, float width, float height,
                                            QuadRadiusState radius, float alpha) {
        if (alpha <= 0f) return;

        float a = clamp01(alpha);
        x = Math.round(x);
        y = Math.round(y);
        width = Math.round(width);
        height = Math.round(height);

        float strength = Interface.blurStrength.getFloat();

        int gr = 22;
        int gg = 22;
        int gb = 30;
        int fr = clamp255(200);
        int fg2 = clamp255(210);
        int fb = clamp255(240);

        float distortStrength = 0.003f + (strength / 35f) * 0.006f;
        // Blur radius is 10 + 0.9 * strength, clamped to 14..35: strength 10 gives 19.
        float blurRadius = Math.max(14f, Math.min(35f, 10f + strength * 0.9f));

        int blurA = clamp255((int) (150f * a));
        Builder.blur()
                .size(new SizeState(width, height))
                .radius(radius)
                .smoothness(0.85f)
                .blurRadius(blurRadius)
                .color(new QuadColorState(new Color(0, 0, 0, blurA)))
                .build()
                .render(matrix, x, y);

        Builder.liquidGlass()
                .size(new SizeState(width, height))
                .radius(radius)
                .smoothness(0.55f)
                .cornerSmoothness(5.5f)
                .globalAlpha(a * 0.5f)
                .fresnelPower(2.8f)
                .fresnelColor(new Color(fr, fg2, fb).getRGB())
                .fresnelAlpha(0.20f)
                .baseAlpha(0.18f)
                .fresnelInvert(true)
                .fresnelMix(0.55f)
                .distortStrength(distortStrength)
                .color(new QuadColorState(new Color(gr, gg, gb, 255)))
                .useFramebuffer(true)
                .build()
                .render(matrix, x, y);

        int bgA = clamp255((int) (185f * a));
        Builder.rectangle()
                .size(new SizeState(width, height))
                .radius(radius)
                .smoothness(0.5f)
                .color(new QuadColorState(new Color(16, 16, 22, bgA)))
                .build()
                .render(matrix, x, y);

        int borderA = clamp255((int) (25f * a));
        Builder.border()
                .size(new SizeState(width, height))
                .radius(radius)
                .thickness(0.7f)
                .smoothness(0.85f, 0.85f)
                .shadow(false)
                .color(new QuadColorState(
                        new Color(255, 255, 255, (int) (borderA * 1.0f)),
                        new Color(255, 255, 255, (int) (borderA * 0.80f)),
                        new Color(255, 255, 255, (int) (borderA * 0.55f)),
                        new Color(255, 255, 255, (int) (borderA * 0.70f))
                ))
                .build()
                .render(matrix, x, y);
    }

    /**
     * Dark menu panel with no background rectangle. The glass layer uses the full panel alpha, and
     * the black blur underneath supplies the darkening.
     */
    public static void panelIosMenuDark(Matrix4f matrix,
                                        float x, float y, float width, float height,
                                        QuadRadiusState radius, float alpha) {
        if (alpha <= 0f) return;

        float a = clamp01(alpha);
        x = Math.round(x);
        y = Math.round(y);
        width = Math.round(width);
        height = Math.round(height);

        float strength = Interface.blurStrength.getFloat();

        int gr = 28;
        int gg = 28;
        int gb = 32;
        int fr = clamp255(200);
        int fg2 = clamp255(210);
        int fb = clamp255(235);

        float distortStrength = 0.0035f + (strength / 35f) * 0.0075f;
        // Blur radius is 12 + strength, clamped to 14..40: strength 0 is raised to 14 and strength
        // 30 stays 30.
        float blurRadius = Math.max(14f, Math.min(40f, 12f + strength * 1.0f));

        int blurA = clamp255((int) (175f * a));
        Builder.blur()
                .size(new SizeState(width, height))
                .radius(radius)
                .smoothness(0.85f)
                .blurRadius(blurRadius)
                .color(new QuadColorState(new Color(0, 0, 0, blurA)))
                .build()
                .render(matrix, x, y);

        Builder.liquidGlass()
                .size(new SizeState(width, height))
                .radius(radius)
                .smoothness(0.55f)
                .cornerSmoothness(6f)
                .globalAlpha(a)
                .fresnelPower(2.4f)
                .fresnelColor(new Color(fr, fg2, fb).getRGB())
                .fresnelAlpha(0.22f)
                .baseAlpha(0.22f)
                .fresnelInvert(true)
                .fresnelMix(0.62f)
                .distortStrength(distortStrength)
                .color(new QuadColorState(new Color(gr, gg, gb, 255)))
                .useFramebuffer(true)
                .build()
                .render(matrix, x, y);

        int borderA = clamp255((int) (22f * a));
        Builder.border()
                .size(new SizeState(width, height))
                .radius(radius)
                .thickness(0.5f)
                .smoothness(0.9f, 0.9f)
                .shadow(false)
                .color(new QuadColorState(
                        new Color(255, 255, 255, (int) (borderA * 0.85f)),
                        new Color(255, 255, 255, (int) (borderA * 0.70f)),
                        new Color(255, 255, 255, (int) (borderA * 0.45f)),
                        new Color(255, 255, 255, (int) (borderA * 0.60f))
                ))
                .build()
                .render(matrix, x, y);
    }

    /**
     * Scales the panel about its own centre. Width 100 at scale 0.8 becomes 80 with a 10-unit
     * offset, and a scale above 1 gives a negative offset so the panel grows outward. The corner
     * radius is not scaled.
     */
    public static void panelIosPopup(Matrix4f matrix,
                                     float x, float y, float width, float height,
                                     QuadRadiusState radius, float alpha, float scale) {
        // A non-positive scale returns early, as does a non-positive alpha.
        if (alpha <= 0f || scale <= 0f) return;

        float scaledWidth = width * scale;
        float scaledHeight = height * scale;
        float offsetX = (width - scaledWidth) / 2f;
        float offsetY = (height - scaledHeight) / 2f;

        panelIosStyled(matrix, x + offsetX, y + offsetY, scaledWidth, scaledHeight, radius, alpha, 0.12f, 6f);
    }

    /**
     * Draws one black rectangle enlarged by softness on every side and shifted back by the same
     * amount, so it stays centred on the panel. Softness 6 on a 100-wide panel gives a 112-wide
     * rectangle at x - 6. Softness also sets the edge smoothness, and position and size are not
     * rounded here.
     */
    public static void shadow(Matrix4f matrix,
                              float x, float y, float width, float height,
                              QuadRadiusState radius, float alpha, float softness) {
        if (alpha <= 0f) return;

        float a = clamp01(alpha);
        int shadowAlpha = clamp255((int) (90f * a));
        Builder.rectangle()
                .size(new SizeState(width + softness * 2f, height + softness * 2f))
                .radius(radius)
                .smoothness(softness)
                .color(new QuadColorState(new Color(0, 0, 0, shadowAlpha)))
                .build()
                .render(matrix, x - softness, y - softness);
    }

    /**
     * Bounds colour channels and alphas to 0..255 after float-to-int truncation.
     */
    private static int clamp255(int v) {
        if (v < 0) return 0;
        return Math.min(v, 255);
    }

    /**
     * Clamps the caller's alpha to 0..1 so all derived alphas scale from that range.
     */
    private static float clamp01(float v) {
        if (v < 0f) return 0f;
        if (v > 1f) return 1f;
        return v;
    }
}
