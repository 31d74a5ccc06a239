/*
 * Draws the glass panel through Quads.colored after scaling the alpha of each corner colour.
 */
package r.nexis.utils.render.shape.renderers.impl;

import org.joml.Matrix4f;

import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;

/**
 * A glass panel. Without its own program it is drawn as its tint at baseAlpha times globalAlpha.
 */
public record LiquidGlassShader(SizeState size, QuadRadiusState radius, QuadColorState color, float smoothness,
                                float cornerSmoothness, float globalAlpha, float fresnelPower, int fresnelColor,
                                float fresnelAlpha, float baseAlpha, boolean fresnelInvert, float fresnelMix,
                                float distortStrength, boolean useFramebuffer) {
    public void render(Matrix4f matrix, float x, float y) {
        // The product is held to 0..1, so fade never pushes alpha above 255; baseAlpha 2 with
        // globalAlpha 0.8 still gives 1.
        float alpha = Math.max(0f, Math.min(1f, baseAlpha * globalAlpha));
        Quads.colored(matrix, x, y, size.width(), size.height(), fade(color.color1(), alpha), fade(color.color2(), alpha),
                fade(color.color3(), alpha), fade(color.color4(), alpha));
    }

    private static int fade(int argb, float alpha) {
        // For example, 0x80FFFFFF with alpha 0.5 takes 128 down to 64 and yields 0x40FFFFFF; the
        // low 24 colour bits pass through unchanged.
        return Math.round((argb >>> 24) * alpha) << 24 | argb & 0xFFFFFF;
    }

    public void render(float x, float y) {
        render(new Matrix4f(), x, y);
    }
}
