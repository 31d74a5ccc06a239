/*
 * Collects a texture region, its GL id, size, radii and corner colours into a BuiltTexture. The id
 * is read from the texture object when texture() is called, not at build time.
 */
package r.nexis.utils.render.shape.builders.impl;

import net.minecraft.class_1044;

import r.nexis.utils.render.shape.builders.AbstractBuilder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;
import r.nexis.utils.render.shape.renderers.impl.BuiltTexture;

public final class TextureBuilder extends AbstractBuilder<BuiltTexture> {
    private SizeState size;
    private QuadRadiusState radius;
    private QuadColorState color;
    /**
     * These are a start and an extent in texture coordinates, not two end points; the defaults 0,
     * 0, 1, 1 cover the whole texture.
     */
    private float u, v, uw, vh;
    private int textureId;

    public TextureBuilder size(SizeState size) {
        this.size = size;
        return this;
    }

    public TextureBuilder radius(QuadRadiusState radius) {
        this.radius = radius;
        return this;
    }

    public TextureBuilder color(QuadColorState color) {
        this.color = color;
        return this;
    }

    /**
     * A missing texture (null) keeps GL id 0, which binds nothing.
     */
    public TextureBuilder texture(float u, float v, float uw, float vh, class_1044 texture) {
        this.u = u;
        this.v = v;
        this.uw = uw;
        this.vh = vh;
        this.textureId = texture == null ? 0 : texture.method_4624();
        return this;
    }

    @Override
    protected BuiltTexture _build() {
        return new BuiltTexture(size, radius, color, u, v, uw, vh, textureId);
    }

    @Override
    protected void reset() {
        size = SizeState.NONE;
        radius = QuadRadiusState.NO_ROUND;
        color = QuadColorState.WHITE;
        u = 0F;
        v = 0F;
        uw = 1F;
        vh = 1F;
        // With no texture() call the id stays 0, the same as passing a null texture.
        textureId = 0;
    }
}
