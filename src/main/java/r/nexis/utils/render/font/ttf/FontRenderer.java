/*
 * Renders text from glyph pages built on demand: glyph() maps a character to its page of 256,
 * building and caching a GlyphMap the first time, and draw walks the string placing one quad per
 * glyph from left to right while blending the colour by character index. Measuring and drawing use
 * the same glyph widths, so a measured width matches the drawn span. Building a page registers a
 * texture with the game, so the first use of a page has to happen where the game's texture manager
 * can be used.
 */
package r.nexis.utils.render.font.ttf;

import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_10142;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_4587;

import org.joml.Matrix4f;

import r.nexis.functions.impl.render.Interface;
import r.nexis.utils.render.color.basic.ColorUtils;

/**
 * Draws text in a TrueType font, one textured quad per glyph, from pages of 256 characters that are
 * made the first time one of their characters is used. x and y are the text's top-left corner.
 */
public class FontRenderer {
    private final Font font;
    /**
     * Keyed by the character's high byte; pages are never removed, so every page used stays for
     * the renderer's lifetime.
     */
    private final Map<Integer, GlyphMap> pages = new HashMap<>();

    /**
     * The font comes already derived at size, which is therefore not needed again.
     */
    public FontRenderer(Font font, float size) {
        this.font = font;
    }

    public float getStringWidth(String text) {
        float width = 0f;
        for (int i = 0; i < text.length(); i++) {
            Glyph glyph = glyph(text.charAt(i));
            // Every page holds all 256 of its characters, so glyph is never null here; the check
            // only guards the lookup.
            if (glyph != null) width += glyph.width();
        }
        return width;
    }

    public void drawString(class_4587 stack, String text, double x, double y, int color) {
        draw(stack, text, (float) x, (float) y, color, color);
    }

    /**
     * Blends from the interface's first colour to its second across the text.
     */
    public void drawGradientString(class_4587 stack, String text, float x, float y) {
        draw(stack, text, x, y, Interface.firstColor.getInt(), Interface.twinColor.getInt());
    }

    public void drawGradientCenteredStringAlpha(class_4587 stack, String text, float centerX, float y, float alpha) {
        // Alpha 0..1 becomes a byte in the top bits, e.g. 0.5 gives 128 << 24, replacing the
        // interface colours' own alpha.
        int a = Math.round(255 * Math.max(0f, Math.min(1f, alpha))) << 24;
        draw(stack, text, centerX - getStringWidth(text) / 2f, y,
                Interface.firstColor.getInt() & 0xFFFFFF | a, Interface.twinColor.getInt() & 0xFFFFFF | a);
    }

    private void draw(class_4587 stack, String text, float x, float y, int color1, int color2) {
        Matrix4f matrix = stack.method_23760().method_23761();
        // The blend fraction is i / (length - 1), so the last character gets exactly color2; the
        // max keeps one-character text from dividing by zero.
        int count = Math.max(1, text.length() - 1);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(class_10142.field_53880);
        float cursor = x;
        for (int i = 0; i < text.length(); i++) {
            Glyph glyph = glyph(text.charAt(i));
            if (glyph == null) continue;
            int color = ColorUtils.interpolate(color1, color2, i / (float) count);
            float width = glyph.owner().getTextureWidth();
            // u is in pixels along the page's single row; dividing by the texture width gives 0..1
            // texture coordinates, and v spans the whole height from 0 to 1.
            float u0 = glyph.u() / width, u1 = (glyph.u() + glyph.width()) / width;
            // Set for each glyph because neighbouring characters can sit on different pages.
            RenderSystem.setShaderTexture(0, glyph.owner().getTexture());
            // One quad is built and drawn per glyph, with corners in the order top-left,
            // bottom-left, bottom-right, top-right.
            class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1575);
            buffer.method_22918(matrix, cursor, y, 0f).method_22913(u0, 0f).method_39415(color);
            buffer.method_22918(matrix, cursor, y + glyph.height(), 0f).method_22913(u0, 1f).method_39415(color);
            buffer.method_22918(matrix, cursor + glyph.width(), y + glyph.height(), 0f).method_22913(u1, 1f).method_39415(color);
            buffer.method_22918(matrix, cursor + glyph.width(), y, 0f).method_22913(u1, 0f).method_39415(color);
            class_286.method_43433(buffer.method_60800());
            // Advancing by the glyph width keeps drawing in step with getStringWidth.
            cursor += glyph.width();
        }
        RenderSystem.disableBlend();
    }

    private Glyph glyph(char c) {
        // c >> 8 selects the page: 'A' (65) is page 0 and 'Ж' (0x0416) is page 4.
        int page = c >> 8;
        // The page covers p << 8 up to (p + 1) << 8, exclusive, so page 4 is 1024..1279.
        return pages.computeIfAbsent(page, p -> new GlyphMap(font, p << 8, (p + 1) << 8)).getGlyph(c);
    }
}
