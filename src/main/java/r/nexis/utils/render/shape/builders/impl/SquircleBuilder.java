/*
 * Builds a BuiltSquircle from size, corner radius, color and two smoothness values, each checked
 * as it is set; building throws until a size has been given.
 */
package r.nexis.utils.render.shape.builders.impl;

import r.nexis.utils.render.shape.builders.AbstractBuilder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;
import r.nexis.utils.render.shape.renderers.impl.BuiltSquircle;

public final class SquircleBuilder extends AbstractBuilder<BuiltSquircle> {
    private SizeState size = SizeState.NONE;
    private QuadRadiusState radius = QuadRadiusState.NO_ROUND;
    private QuadColorState color = QuadColorState.WHITE;
    /**
     * These two defaults differ from BlurBuilder's and LiquidGlassBuilder's and are repeated in
     * reset, which must be kept in step.
     */
    private float smoothness = 0.5F;
    private float cornerSmoothness = 7.0F;

    public SquircleBuilder size(SizeState size) {
        // Zero or negative width or height throws here, so a 0-by-0 size never reaches _build.
        if (size == null || size.width() <= 0.0f || size.height() <= 0.0f) {
            throw new IllegalArgumentException("Size must be non-null and positive");
        }
        this.size = size;
        return this;
    }

    public SquircleBuilder radius(QuadRadiusState radius) {
        if (radius == null) {
            throw new IllegalArgumentException("Radius must be non-null");
        }
        this.radius = radius;
        return this;
    }

    public SquircleBuilder color(QuadColorState color) {
        if (color == null) {
            throw new IllegalArgumentException("Color must be non-null");
        }
        this.color = color;
        return this;
    }

    public SquircleBuilder smoothness(float smoothness) {
        // Strictly positive: 0.0 throws, while any positive value, however large, is kept.
        if (smoothness <= 0.0f) {
            throw new IllegalArgumentException("Smoothness must be positive");
        }
        this.smoothness = smoothness;
        return this;
    }

    public SquircleBuilder cornerSmoothness(float cornerSmoothness) {
        if (cornerSmoothness <= 0.0f) {
            throw new IllegalArgumentException("CornerSmoothness must be positive");
        }
        this.cornerSmoothness = cornerSmoothness;
        return this;
    }

    @Override
    protected BuiltSquircle _build() {
        // Identity check against the NONE default; a fresh or just reset builder throws here.
        if (size == SizeState.NONE) {
            throw new IllegalStateException("Size must be set");
        }
        // Argument order has to match BuiltSquircle's constructor; smoothness and cornerSmoothness
        // are both floats, so a swap would still compile.
        return new BuiltSquircle(size, radius, color, smoothness, cornerSmoothness);
    }

    @Override
    protected void reset() {
        size = SizeState.NONE;
        radius = QuadRadiusState.NO_ROUND;
        color = QuadColorState.WHITE;
        smoothness = 0.5F;
        cornerSmoothness = 7.0F;
    }
}
