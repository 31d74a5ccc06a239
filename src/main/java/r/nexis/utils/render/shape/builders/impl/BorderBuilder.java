/*
 * Collects the settings of a border outline and turns them into a BuiltBorder; any setter that is
 * not called keeps the default from reset().
 */
package r.nexis.utils.render.shape.builders.impl;

import r.nexis.utils.render.shape.builders.AbstractBuilder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;
import r.nexis.utils.render.shape.renderers.impl.BuiltBorder;

public final class BorderBuilder extends AbstractBuilder<BuiltBorder> {
    private SizeState size;
    private QuadRadiusState radius;
    private QuadColorState color;
    private float thickness;
    private float internalSmoothness, externalSmoothness;
    private boolean shadow;

    public BorderBuilder size(SizeState size) {
        this.size = size;
        return this;
    }

    public BorderBuilder radius(QuadRadiusState radius) {
        this.radius = radius;
        return this;
    }

    public BorderBuilder color(QuadColorState color) {
        this.color = color;
        return this;
    }

    public BorderBuilder thickness(float thickness) {
        this.thickness = thickness;
        return this;
    }

    /**
     * Both smoothness values are set together; there is no setter for only one of them.
     */
    public BorderBuilder smoothness(float internalSmoothness, float externalSmoothness) {
        this.internalSmoothness = internalSmoothness;
        this.externalSmoothness = externalSmoothness;
        return this;
    }

    public BorderBuilder shadow(boolean shadow) {
        this.shadow = shadow;
        return this;
    }

    @Override
    protected BuiltBorder _build() {
        return new BuiltBorder(size, radius, color, thickness, internalSmoothness, externalSmoothness, shadow);
    }

    @Override
    protected void reset() {
        // With size left at NONE the built border has width and height 0, so BuiltBorder clamps
        // its thickness to 0 and draws four empty quads.
        size = SizeState.NONE;
        radius = QuadRadiusState.NO_ROUND;
        color = QuadColorState.WHITE;
        // The default thickness of 1 gives a one-pixel frame once a size is set; for example, a 20
        // by 10 border keeps t = 1 because half its smaller side is 5.
        thickness = 1.0F;
        internalSmoothness = 1.0F;
        externalSmoothness = 1.0F;
        shadow = false;
    }
}
