/*
 * Gathers the fourteen settings of a LiquidGlassShader through chained setters and passes them by
 * position to its constructor on build. Size, radius, color, smoothness and cornerSmoothness are
 * checked when set; the alpha, fresnel, distortion and framebuffer setters store any value as
 * given. Only size lacks a usable default, so building without it throws.
 */
package r.nexis.utils.render.shape.builders.impl;

import r.nexis.utils.render.shape.builders.AbstractBuilder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;
import r.nexis.utils.render.shape.renderers.impl.LiquidGlassShader;

public final class LiquidGlassBuilder extends AbstractBuilder<LiquidGlassShader> {
    private SizeState size = SizeState.NONE;
    private QuadRadiusState radius = QuadRadiusState.NO_ROUND;
    private QuadColorState color = QuadColorState.WHITE;
    /**
     * Every initializer from here down is repeated in reset, so the two lists have to change
     * together, or a reset builder would start from other values than a new one.
     */
    private float smoothness = 0.65F;
    private float cornerSmoothness = 2.6F;
    private float globalAlpha = 1.0F;
    private float fresnelPower = 3.5F;
    /**
     * An int color value, stored without checks; -1, the default here and in reset, has every bit
     * set.
     */
    private int fresnelColor = -1;
    private float fresnelAlpha = 0.58F;
    private float baseAlpha = 0.24F;
    private boolean fresnelInvert = true;
    private float fresnelMix = 0.82F;
    private float distortStrength = 0.012F;
    private boolean useFramebuffer = true;

    public LiquidGlassBuilder size(SizeState size) {
        if (size == null || size.width() <= 0.0f || size.height() <= 0.0f) {
            throw new IllegalArgumentException("Size must be non-null and positive");
        }
        this.size = size;
        return this;
    }

    public LiquidGlassBuilder radius(QuadRadiusState radius) {
        if (radius == null) {
            throw new IllegalArgumentException("Radius must be non-null");
        }
        this.radius = radius;
        return this;
    }

    public LiquidGlassBuilder color(QuadColorState color) {
        if (color == null) {
            throw new IllegalArgumentException("Color must be non-null");
        }
        this.color = color;
        return this;
    }

    public LiquidGlassBuilder smoothness(float smoothness) {
        if (smoothness <= 0.0f) {
            throw new IllegalArgumentException("Smoothness must be positive");
        }
        this.smoothness = smoothness;
        return this;
    }

    /**
     * Must be strictly positive, like smoothness; 0 throws.
     */
    public LiquidGlassBuilder cornerSmoothness(float cornerSmoothness) {
        if (cornerSmoothness <= 0.0f) {
            throw new IllegalArgumentException("CornerSmoothness must be positive");
        }
        this.cornerSmoothness = cornerSmoothness;
        return this;
    }

    /**
     * From here on the setters do no checking, so any float, negative or NaN included, reaches the
     * shader as given.
     */
    public LiquidGlassBuilder globalAlpha(float globalAlpha) {
        this.globalAlpha = globalAlpha;
        return this;
    }

    public LiquidGlassBuilder fresnelPower(float fresnelPower) {
        this.fresnelPower = fresnelPower;
        return this;
    }

    public LiquidGlassBuilder fresnelColor(int fresnelColor) {
        this.fresnelColor = fresnelColor;
        return this;
    }

    public LiquidGlassBuilder fresnelAlpha(float fresnelAlpha) {
        this.fresnelAlpha = fresnelAlpha;
        return this;
    }

    public LiquidGlassBuilder baseAlpha(float baseAlpha) {
        this.baseAlpha = baseAlpha;
        return this;
    }

    public LiquidGlassBuilder fresnelInvert(boolean fresnelInvert) {
        this.fresnelInvert = fresnelInvert;
        return this;
    }

    public LiquidGlassBuilder fresnelMix(float fresnelMix) {
        this.fresnelMix = fresnelMix;
        return this;
    }

    public LiquidGlassBuilder distortStrength(float distortStrength) {
        this.distortStrength = distortStrength;
        return this;
    }

    public LiquidGlassBuilder useFramebuffer(boolean useFramebuffer) {
        this.useFramebuffer = useFramebuffer;
        return this;
    }

    @Override
    protected LiquidGlassShader _build() {
        // Fails while size still holds the NONE instance from the initializer or reset; the other
        // thirteen settings keep their defaults if never set.
        if (size == SizeState.NONE) {
            throw new IllegalStateException("Size must be set");
        }
        // Arguments are passed by position, and eight of them are floats, so swapping two in this
        // call or in the constructor still compiles; the order here must follow
        // LiquidGlassShader's parameter order.
        return new LiquidGlassShader(
                size,
                radius,
                color,
                smoothness,
                cornerSmoothness,
                globalAlpha,
                fresnelPower,
                fresnelColor,
                fresnelAlpha,
                baseAlpha,
                fresnelInvert,
                fresnelMix,
                distortStrength,
                useFramebuffer
        );
    }

    @Override
    protected void reset() {
        size = SizeState.NONE;
        radius = QuadRadiusState.NO_ROUND;
        color = QuadColorState.WHITE;
        smoothness = 0.65F;
        cornerSmoothness = 2.6F;
        globalAlpha = 1.0F;
        fresnelPower = 3.5F;
        fresnelColor = -1;
        fresnelAlpha = 0.58F;
        baseAlpha = 0.24F;
        fresnelInvert = true;
        fresnelMix = 0.82F;
        distortStrength = 0.012F;
        useFramebuffer = true;
    }
}
