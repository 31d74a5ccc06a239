/*
 * Built once per page by FontRenderer: the constructor measures every character, gives each a
 * horizontal slot followed by a one-pixel gap, paints them with AWT into an ARGB image, copies
 * that image into a native image and registers it as a texture under a numbered identifier. After
 * that it only answers lookups.
 */
package r.nexis.utils.render.font.ttf;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * One page of glyphs (the characters from..to-1) of a java.awt.Font, drawn in white side by side in
 * one row of a texture that is registered under {@link #getTexture()}. Widths are the font's advances,
 * rounded up to whole pixels.
 */
class GlyphMap {
    private static final FontRenderContext CONTEXT = new FontRenderContext(null, true, true);
    /**
     * Static counter shared by every font, so two pages never take the same texture name.
     */
    private static int pages;

    private final Map<Character, Glyph> glyphs = new HashMap<>();
    /**
     * Field initialisers run before the constructor body, so the number is used up even if
     * building the page then fails.
     */
    private final class_2960 texture = class_2960.method_60655("cascadevisual", "ttf_glyphs_" + pages++);
    private final int textureWidth;

    GlyphMap(Font font, int from, int to) {
        // Every glyph gets the same height, the line height measured on "A", which is why
        // FontRenderer can use v from 0 to 1 for all of them.
        int height = (int) Math.ceil(font.getLineMetrics("A", CONTEXT).getHeight());
        int u = 0;
        for (int c = from; c < to; c++) {
            // Width is the character's string bounds rounded up, so a character that measures zero
            // gets a zero-width slot.
            int width = (int) Math.ceil(font.getStringBounds(String.valueOf((char) c), CONTEXT).getWidth());
            glyphs.put((char) c, new Glyph(u, 0, width, height, (char) c, this));
            // Slots are width + 1 apart: widths 5 and 7 give u values 0 and 6, and the next slot
            // starts at 14.
            u += width + 1;
        }

        textureWidth = Math.max(1, u);
        // BufferedImage needs positive sizes; u is already at least 256 here because each
        // character adds one pixel, so only the height can need the guard.
        BufferedImage image = new BufferedImage(textureWidth, Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics.setFont(font);
        graphics.setColor(Color.WHITE);
        // drawString places text on its baseline, so y is the ascent to bring glyph tops to the
        // image's top row.
        int ascent = (int) Math.ceil(font.getLineMetrics("A", CONTEXT).getAscent());
        for (Glyph glyph : glyphs.values()) graphics.drawString(String.valueOf(glyph.value()), glyph.u(), ascent);
        graphics.dispose();

        class_1011 pixels = new class_1011(image.getWidth(), image.getHeight(), true);
        // Copied one pixel at a time from the AWT image into the native image that becomes the
        // texture.
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) pixels.method_61941(x, y, image.getRGB(x, y));
        }
        // Registered under the page's identifier, which FontRenderer binds through getTexture when
        // drawing.
        class_310.method_1551().method_1531().method_4616(texture, new class_1043(pixels));
    }

    Glyph getGlyph(char c) {
        return glyphs.get(c);
    }

    class_2960 getTexture() {
        return texture;
    }

    int getTextureWidth() {
        return textureWidth;
    }
}
