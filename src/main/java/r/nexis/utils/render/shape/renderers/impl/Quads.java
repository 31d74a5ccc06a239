/*
 * Holds the vertex code shared by the built shapes. colored draws a whole quad in one call, while
 * textured drawing is split into beginTextured, any number of textured calls and endTextured, so
 * several quads can share one batch. Each entry point sets blending and the shader itself and
 * turns blending off when it submits.
 */
package r.nexis.utils.render.shape.renderers.impl;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_10142;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;

import org.joml.Matrix4f;

/**
 * The one draw path of the built shapes: blended quads through Minecraft's own position-colour and
 * position-texture-colour programs. Corner colours go top-left, bottom-left, bottom-right, top-right.
 * Rounding, smoothing, blur and glass would need programs of their own, which are not written, so
 * every shape is drawn as its plain rectangle.
 */
final class Quads {
    private Quads() {
    }

    static void colored(Matrix4f m, float x, float y, float w, float h, int c1, int c2, int c3, int c4) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(class_10142.field_53876);
        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1576);
        // The four vertices run down the left side and back up the right, each with its own
        // colour, so the colours blend across the quad.
        buffer.method_22918(m, x, y, 0f).method_39415(c1);
        buffer.method_22918(m, x, y + h, 0f).method_39415(c2);
        buffer.method_22918(m, x + w, y + h, 0f).method_39415(c3);
        buffer.method_22918(m, x + w, y, 0f).method_39415(c4);
        class_286.method_43433(buffer.method_60800());
        RenderSystem.disableBlend();
    }

    /**
     * The caller must add quads to the returned buffer and then pass it to endTextured; until then
     * blending stays on and nothing is drawn.
     */
    static class_287 beginTextured() {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(class_10142.field_53880);
        return class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1575);
    }

    static void textured(class_287 buffer, Matrix4f m, float x, float y, float z, float w, float h,
                         float u0, float v0, float u1, float v1, int c1, int c2, int c3, int c4) {
        // Texture coordinates follow the same corner order as the colours: u0, v0 at x, y and u1,
        // v1 at the opposite corner.
        buffer.method_22918(m, x, y, z).method_22913(u0, v0).method_39415(c1);
        buffer.method_22918(m, x, y + h, z).method_22913(u0, v1).method_39415(c2);
        buffer.method_22918(m, x + w, y + h, z).method_22913(u1, v1).method_39415(c3);
        buffer.method_22918(m, x + w, y, z).method_22913(u1, v0).method_39415(c4);
    }

    static void endTextured(class_287 buffer) {
        class_286.method_43433(buffer.method_60800());
        RenderSystem.disableBlend();
    }
}
