/*
 * Builds one rectangle with every setting changed, then one given only a size. The second must get
 * the defaults (no rounding, white, smoothness 1), not the radius 6, red and smoothness 3 set on
 * the first, which it would keep if the builder carried state from one rectangle() call to the
 * next.
 */
package r.nexis.utils.render.shape.builders;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import org.junit.jupiter.api.Test;

import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;
import r.nexis.utils.render.shape.renderers.impl.BuiltRectangle;

class BuilderTest {
    @Test
    void secondShapeDoesNotKeepTheFirstOnesValues() {
        Builder.rectangle().size(new SizeState(40, 20)).radius(new QuadRadiusState(6f))
                .color(new QuadColorState(Color.RED)).smoothness(3f).build();

        BuiltRectangle second = Builder.rectangle().size(new SizeState(10, 10)).build();

        assertEquals(new SizeState(10, 10), second.size());
        assertEquals(QuadRadiusState.NO_ROUND, second.radius());
        assertEquals(QuadColorState.WHITE, second.color());
        assertEquals(1f, second.smoothness());
    }
}
