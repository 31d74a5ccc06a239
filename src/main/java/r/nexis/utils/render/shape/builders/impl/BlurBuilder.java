/*
 * Collects the settings of a BuiltBlur through chained, validating setters and hands them to its
 * constructor when built; size alone has no usable default and must be set before building.
 */
package r.nexis.utils.render.shape.builders.impl;

import r.nexis.utils.render.shape.builders.AbstractBuilder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;
import r.nexis.utils.render.shape.renderers.impl.BuiltBlur;

public final class BlurBuilder extends AbstractBuilder<BuiltBlur> {
    private SizeState size = SizeState.NONE;
    private QuadRadiusState radius = QuadRadiusState.NO_ROUND;
    private QuadColorState color = QuadColorState.WHITE;
    /**
     * These defaults are repeated in reset; a change to one must be made in the other, or a reset
     * builder would differ from a new one.
     */
    private float smoothness = 0.6F;
    private float blurRadius = 5.0F;

    public BlurBuilder size(SizeState size) {
        // Rejects zero or negative width or height, so a size of 0 by 10 throws here rather than
        // at build time.
        if (size == null || size.width() <= 0.0f || size.height() <= 0.0f) {
            throw new IllegalArgumentException("Size must be non-null and positive");
        }
        this.size = size;
        return this;
    }

    public BlurBuilder radius(QuadRadiusState radius) {
        if (radius == null) {
            throw new IllegalArgumentException("Radius must be non-null");
        }
        this.radius = radius;
        return this;
    }

    public BlurBuilder color(QuadColorState color) {
        if (color == null) {
            throw new IllegalArgumentException("Color must be non-null");
        }
        this.color = color;
        return this;
    }

    public BlurBuilder smoothness(float smoothness) {
        if (smoothness <= 0.0f) {
            throw new IllegalArgumentException("Smoothness must be positive");
        }
        this.smoothness = smoothness;
        return this;
    }

    public BlurBuilder blurRadius(float blurRadius) {
        // Zero is allowed here, unlike smoothness, where 0 throws.
        if (blurRadius < 0.0f) {
            throw new IllegalArgumentException("BlurRadius must be non-negative");
        }
        this.blurRadius = blurRadius;
        return this;
    }

    @Override
    protected BuiltBlur _build() {
        // Reference comparison with NONE, which the field initializer and reset assign, so this
        // throws until size has been set.
        if (size == SizeState.NONE) {
            throw new IllegalStateException("Size must be set");
        }
        return new BuiltBlur(size, radius, color, smoothness, blurRadius);
    }

    @Override
    protected void reset() {
        size = SizeState.NONE;
        radius = QuadRadiusState.NO_ROUND;
        color = QuadColorState.WHITE;
        smoothness = 0.6F;
        blurRadius = 5.0F;
    }
}
