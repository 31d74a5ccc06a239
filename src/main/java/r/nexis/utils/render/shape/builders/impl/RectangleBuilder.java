/*
 * Collects size, corner radii, corner colours and smoothness and turns them into a BuiltRectangle.
 * Every field goes back to its default after each build, so each rectangle must set its own size.
 */
package r.nexis.utils.render.shape.builders.impl;

import r.nexis.utils.render.shape.builders.AbstractBuilder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;
import r.nexis.utils.render.shape.renderers.impl.BuiltRectangle;

public final class RectangleBuilder extends AbstractBuilder<BuiltRectangle> {
    private SizeState size;
    private QuadRadiusState radius;
    private QuadColorState color;
    private float smoothness;

    public RectangleBuilder size(SizeState size) {
        this.size = size;
        return this;
    }

    public RectangleBuilder radius(QuadRadiusState radius) {
        this.radius = radius;
        return this;
    }

    public RectangleBuilder color(QuadColorState color) {
        this.color = color;
        return this;
    }

    public RectangleBuilder smoothness(float smoothness) {
        this.smoothness = smoothness;
        return this;
    }

    @Override
    protected BuiltRectangle _build() {
        return new BuiltRectangle(size, radius, color, smoothness);
    }

    @Override
    protected void reset() {
        // NONE means a zero-sized rectangle, so a build with no size call draws nothing visible.
        size = SizeState.NONE;
        radius = QuadRadiusState.NO_ROUND;
        // WHITE is opaque white on all four corners; for another colour, pass a QuadColorState
        // built from one colour or from four.
        color = QuadColorState.WHITE;
        smoothness = 1.0F;
    }
}
