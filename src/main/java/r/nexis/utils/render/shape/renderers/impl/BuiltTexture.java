/*
 * Binds the texture id to unit 0 and draws one textured quad through Quads' begin, add, end
 * sequence, using the region and corner colours from the record.
 */
package r.nexis.utils.render.shape.renderers.impl;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_287;

import org.joml.Matrix4f;

import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;

/**
 * A textured rectangle sampling u..u+uw and v..v+vh of the texture with the given GL id.
 */
public record BuiltTexture(SizeState size, QuadRadiusState radius, QuadColorState color,
                           float u, float v, float uw, float vh, int textureId) {
    public void render(Matrix4f matrix, float x, float y, float z) {
        RenderSystem.setShaderTexture(0, textureId);
        class_287 buffer = Quads.beginTextured();
        // The far corner is start plus extent: u 0.5 with uw 0.25 samples from 0.5 to 0.75.
        Quads.textured(buffer, matrix, x, y, z, size.width(), size.height(), u, v, u + uw, v + vh,
                color.color1(), color.color2(), color.color3(), color.color4());
        Quads.endTextured(buffer);
    }

    public void render(Matrix4f matrix, float x, float y) {
        // The overloads without z draw at depth 0.
        render(matrix, x, y, 0f);
    }

    public void render(float x, float y) {
        render(new Matrix4f(), x, y);
    }
}
