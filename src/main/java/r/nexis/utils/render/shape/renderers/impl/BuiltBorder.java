/*
 * Renders a border record at x, y as four blended quads, one per edge.
 */
package r.nexis.utils.render.shape.renderers.impl;

import org.joml.Matrix4f;

import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;

/**
 * An outline of the given thickness inside the size, drawn as four edges; each edge takes the
 * colours of the two corners it joins.
 */
public record BuiltBorder(SizeState size, QuadRadiusState radius, QuadColorState color, float thickness,
                          float internalSmoothness, float externalSmoothness, boolean shadow) {
    public void render(Matrix4f matrix, float x, float y) {
        float w = size.width();
        float h = size.height();
        // Thickness is capped at half the smaller side so opposite edges never cross; a 10 by 4
        // border with thickness 5 is drawn with t = 2.
        float t = Math.min(thickness, Math.min(w, h) / 2f);
        int c1 = color.color1(), c2 = color.color2(), c3 = color.color3(), c4 = color.color4();
        // The top and bottom edges fade from side to side, and the left and right edges fade from
        // top to bottom.
        Quads.colored(matrix, x, y, w, t, c1, c1, c4, c4);
        Quads.colored(matrix, x, y + h - t, w, t, c2, c2, c3, c3);
        Quads.colored(matrix, x, y, t, h, c1, c2, c2, c1);
        Quads.colored(matrix, x + w - t, y, t, h, c4, c3, c3, c4);
    }

    public void render(float x, float y) {
        render(new Matrix4f(), x, y);
    }
}
