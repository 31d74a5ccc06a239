/*
 * Draws the blur panel as a rectangle shaded by its four corner colours.
 */
package r.nexis.utils.render.shape.renderers.impl;

import org.joml.Matrix4f;

import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;

public record BuiltBlur(SizeState size, QuadRadiusState radius, QuadColorState color, float smoothness, float blurRadius) {
    public void render(Matrix4f matrix, float x, float y) {
        Quads.colored(matrix, x, y, size.width(), size.height(), color.color1(), color.color2(), color.color3(), color.color4());
    }

    public void render(float x, float y) {
        // A fresh identity matrix leaves x and y as given, so this overload suits callers that
        // have no matrix of their own.
        render(new Matrix4f(), x, y);
    }
}
