/*
 * Walks the text once, left to right from the start x. Colour codes take no width, and every other
 * character adds one textured quad to a single batch that is opened at the first drawn glyph and
 * submitted once at the end.
 */
package r.nexis.utils.render.shape.renderers.impl;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_287;

import org.joml.Matrix4f;

import r.nexis.utils.render.color.basic.ColorUtils;
import r.nexis.utils.render.font.msdf.MsdfFont;

/**
 * A line of MSDF text, one quad per glyph from the font's atlas. Characters blend from color1 to
 * color2 across the line; a "§#RRGGBB" code (ColorUtils.formatting) colours what follows until a
 * "§r". The outline, thickness, smoothness, time and fade values are the MSDF program's, which is not
 * written, so they do not change what is drawn.
 */
public record BuiltText(MsdfFont font, String text, float size, float thickness, int color1, int color2,
                        float smoothness, float spacing, int outlineColor, float outlineThickness, boolean centered,
                        float time, int fadeStartChar, float fadeLength) {
    public void render(Matrix4f matrix, float x, float y) {
        if (font == null || text == null || text.isEmpty()) return;
        // When centred, the start moves left by half the font's width of the whole text at this
        // size.
        float cursor = centered ? x - font.getWidth(text, size) / 2f : x;
        float height = font.getHeight(size);
        // Dividing by length minus one makes the last character exactly color2; a single character
        // keeps the divisor at 1 and gets color1.
        int count = Math.max(1, text.length() - 1);
        Integer override = null;

        RenderSystem.setShaderTexture(0, font.getAtlas());
        class_287 buffer = null;
        for (int i = 0; i < text.length(); i++) {
            int code = MsdfFont.codeLength(text, i);
            // For example, "§#FF0000" parses its six digits to 0xFF0000 and then takes color1's
            // alpha byte, so an override keeps the line's opacity.
            if (code == 8) override = Integer.parseInt(text.substring(i + 2, i + 8), 16) | color1 & 0xFF000000;
            if (code == 2 && text.charAt(i + 1) == 'r') override = null;
            if (code > 0) {
                // A code is skipped whole, but i still counts its characters, so codes shift the
                // gradient position of the characters that follow.
                i += code - 1;
                continue;
            }
            float advance = font.getAdvance(text.charAt(i)) * size;
            int color = override != null ? override : ColorUtils.interpolate(color1, color2, i / (float) count);
            // The batch opens lazily, so text made only of codes never starts or submits a draw.
            if (buffer == null) buffer = Quads.beginTextured();
            Quads.textured(buffer, matrix, cursor, y, 0f, advance, height, 0f, 0f, 1f, 1f, color, color, color, color);
            cursor += advance + spacing;
        }
        if (buffer != null) Quads.endTextured(buffer);
    }

    public void render(float x, float y) {
        render(new Matrix4f(), x, y);
    }
}
