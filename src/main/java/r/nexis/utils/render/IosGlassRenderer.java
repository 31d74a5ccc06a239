/*
 * Draws frosted-glass panels, popups, shadows and squircle tiles by configuring shape builders and
 * rendering them with the given matrix at x, y. drawPanel and drawPopupPanel delegate to
 * LiquidGlass.panelIosStyled. drawSquirclePanel instead stacks a blur, a liquid-glass layer tinted
 * from the Interface glass color and blur strength, and a gradient border. Every entry point
 * returns without drawing when alpha is 0.001 or less.
 */
package r.nexis.utils.render;

import java.awt.Color;

import net.minecraft.class_310;

import org.joml.Matrix4f;

import r.nexis.functions.impl.render.Interface;
import r.nexis.utils.render.shape.builders.Builder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;

public final class IosGlassRenderer {
    private static final class_310 mc = class_310.method_1551();

    private IosGlassRenderer() {
    }

    public static void drawPanel(Matrix4f matrix, float x, float y, float width, float height, float radius, float alpha) {
        drawPanel(matrix, x, y, width, height, new QuadRadiusState(radius), alpha);
    }

    public static void drawPanel(Matrix4f matrix, float x, float y, float width, float height, QuadRadiusState radius, float alpha) {
        if (alpha <= 0.001f) {
            return;
        }
        LiquidGlass.panelIosStyled(matrix, x, y, width, height, radius, alpha, 0.08f, 7.0f);
    }

    public static void drawPopupPanel(Matrix4f matrix, float x, float y, float width, float height, float radius, float alpha, float scale) {
        if (alpha <= 0.001f || scale <= 0.001f) {
            return;
        }

        // Scales around the panel's center. A width of 100 at scale 0.8 becomes 80 with offsetX
        // 10, so the popup shrinks toward its middle rather than its top-left corner.
        float scaledWidth = width * scale;
        float scaledHeight = height * scale;
        float offsetX = (width - scaledWidth) / 2.0f;
        float offsetY = (height - scaledHeight) / 2.0f;

        // The shadow uses 70% of the panel's alpha and a softness of 12, and it is drawn before
        // the glass so the glass covers it.
        drawShadow(matrix, x + offsetX, y + offsetY, scaledWidth, scaledHeight, radius, alpha * 0.7f, 12.0f);
        LiquidGlass.panelIosStyled(
                matrix,
                x + offsetX,
                y + offsetY,
                scaledWidth,
                scaledHeight,
                new QuadRadiusState(radius * scale),
                alpha,
                0.1f,
                6.0f
        );
    }

    public static void drawShadow(Matrix4f matrix, float x, float y, float width, float height, float radius, float alpha, float softness) {
        if (alpha <= 0.001f) {
            return;
        }

        // Takes 100 times alpha, clamped to 0..255. Alpha 0.5 gives 50, and alpha above 2.55
        // saturates at 255.
        int shadowAlpha = Math.min(255, Math.max(0, (int)(100 * alpha)));
        // The rectangle grows by softness on every side and is drawn softness up and left, so it
        // stays centered on the target. With softness 12, an 80-wide box becomes 104 wide and is
        // drawn at x - 12.
        Builder.rectangle()
                .size(new SizeState(width + softness * 2, height + softness * 2))
                .radius(new QuadRadiusState(radius + softness * 0.5f))
                .smoothness(softness)
                .color(new QuadColorState(new Color(0, 0, 0, shadowAlpha)))
                .build()
                .render(matrix, x - softness, y - softness);
    }

    public static void drawSquirclePanel(Matrix4f matrix, float x, float y, float width, float height, float radius, float squircle, float alpha) {
        if (alpha <= 0.001f) {
            return;
        }

        float strength = Interface.blurStrength.getFloat();
        int glassRgb = Interface.getGlassColorInt();
        int gr = (glassRgb >>> 16) & 0xFF;
        int gg = (glassRgb >>> 8) & 0xFF;
        int gb = glassRgb & 0xFF;

        // Mixes 30% of the glass color with 70% white for the fresnel edge, so a black glass color
        // gives 178 per channel.
        int fr = clamp255((int)(gr * 0.3f + 255 * 0.7f));
        int fg = clamp255((int)(gg * 0.3f + 255 * 0.7f));
        int fb = clamp255((int)(gb * 0.3f + 255 * 0.7f));
        // Computes 12 + 1.2 * strength, held to 15..45. Strength 0 gives 15, strength 10 gives 24,
        // and strength 27.5 or more gives 45.
        float blurRadius = Math.max(15f, Math.min(45f, 12f + strength * 1.2f));
        // Grows linearly, from 0.005 at strength 0 to 0.015 at strength 40.
        float distortStrength = 0.005f + (strength / 40.0f) * 0.01f;
        int blurA = clamp255((int)(230 * alpha));
        int borderA = clamp255((int)(35 * alpha));

        // One radius state is shared by all three layers, so their outlines match.
        QuadRadiusState radiusState = new QuadRadiusState(radius);

        // The layers are rendered in order: blur, then liquid glass, then border, so the border is
        // painted last, over the glass.
        Builder.blur()
                .size(new SizeState(width, height))
                .radius(radiusState)
                .smoothness(0.7f)
                .blurRadius(blurRadius)
                .color(new QuadColorState(new Color(255, 255, 255, blurA)))
                .build()
                .render(matrix, x, y);

        Builder.liquidGlass()
                .size(new SizeState(width, height))
                .radius(radiusState)
                .smoothness(0.5f)
                .cornerSmoothness(squircle)
                .globalAlpha(alpha)
                .fresnelPower(2.5f)
                .fresnelColor(new Color(fr, fg, fb).getRGB())
                .fresnelAlpha(0.4f)
                .baseAlpha(0.08f)
                .fresnelInvert(true)
                .fresnelMix(0.7f)
                .distortStrength(distortStrength)
                .color(new QuadColorState(new Color(gr, gg, gb, 255)))
                .useFramebuffer(true)
                .build()
                .render(matrix, x, y);

        // The four border colors take 85%, 70%, 45% and 60% of borderA, so the edge brightness
        // varies around the panel.
        Builder.border()
                .size(new SizeState(width, height))
                .radius(radiusState)
                .thickness(0.5f)
                .smoothness(0.6f, 0.6f)
                .shadow(false)
                .color(new QuadColorState(
                        new Color(255, 255, 255, (int)(borderA * 0.85f)),
                        new Color(255, 255, 255, (int)(borderA * 0.7f)),
                        new Color(255, 255, 255, (int)(borderA * 0.45f)),
                        new Color(255, 255, 255, (int)(borderA * 0.6f))))
                .build()
                .render(matrix, x, y);
    }

    public static void drawControlCenterTile(Matrix4f matrix, float x, float y, float size, float alpha) {
        // The corner radius is 22% of the side, so a tile of size 50 gets a radius of 11.
        drawSquirclePanel(matrix, x, y, size, size, size * 0.22f, 5.5f, alpha);
    }

    public static void drawControlCenterSlider(Matrix4f matrix, float x, float y, float width, float height, float alpha) {
        // A radius of half the shorter side gives a pill shape: 200 by 30 gives a radius of 15.
        drawSquirclePanel(matrix, x, y, width, height, Math.min(width, height) * 0.5f, 8.0f, alpha);
    }

    private static int clamp255(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
