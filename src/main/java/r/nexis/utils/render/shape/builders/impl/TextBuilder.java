/*
 * Accumulates text rendering settings for a BuiltText, from font and string to gradient colors,
 * outline, centering, time and a fade range, and passes them unchecked to its constructor on
 * build. Styled text is flattened into one string of formatting codes and characters before it is
 * stored. Unlike the shape builders, no setter here validates its input.
 */
package r.nexis.utils.render.shape.builders.impl;

import java.awt.Color;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;

import r.nexis.utils.render.color.basic.ColorUtils;
import r.nexis.utils.render.font.msdf.MsdfFont;
import r.nexis.utils.render.shape.builders.AbstractBuilder;
import r.nexis.utils.render.shape.renderers.impl.BuiltText;

public final class TextBuilder extends AbstractBuilder<BuiltText> {
    private MsdfFont font;
    private String text;
    /**
     * Apart from time, these fields start at Java's zero, null or false and only take reset's
     * values, such as smoothness 0.5 and spacing 0.3, once reset runs.
     */
    private float size, thickness;
    private int color1, color2;
    private float smoothness;
    private float spacing;
    private int outlineColor;
    private float outlineThickness;
    private boolean centered;
    private float time = -1F;
    private int fadeStartChar;
    private float fadeLength;

    public TextBuilder font(MsdfFont font) {
        this.font = font;
        return this;
    }

    /**
     * Flattens the component tree into a string now, so later changes to the component do not
     * affect what this builder holds.
     */
    public TextBuilder text(class_2561 text) {
        var builder = new StringBuilder();
        appendStyledText(builder, text);
        this.text = builder.toString();
        return this;
    }

    public TextBuilder text(String text) {
        this.text = text;
        return this;
    }

    public TextBuilder size(float size) {
        this.size = size;
        return this;
    }

    public TextBuilder thickness(float thickness) {
        this.thickness = thickness;
        return this;
    }

    public TextBuilder color(Color color) {
        return color(color.getRGB());
    }

    /**
     * A single color is stored as a gradient whose two ends are equal.
     */
    public TextBuilder color(int color) {
        this.color1 = color;
        this.color2 = color;
        return this;
    }

    public TextBuilder gradient(Color color1, Color color2) {
        return gradient(color1.getRGB(), color2.getRGB());
    }

    public TextBuilder gradient(int color1, int color2) {
        this.color1 = color1;
        this.color2 = color2;
        return this;
    }

    public TextBuilder smoothness(float smoothness) {
        this.smoothness = smoothness;
        return this;
    }

    public TextBuilder spacing(float spacing) {
        this.spacing = spacing;
        return this;
    }

    public TextBuilder outline(Color color, float thickness) {
        return outline(color.getRGB(), thickness);
    }

    public TextBuilder outline(int color, float thickness) {
        this.outlineColor = color;
        this.outlineThickness = thickness;
        return this;
    }

    public TextBuilder centered(boolean centered) {
        this.centered = centered;
        return this;
    }

    public TextBuilder time(float time) {
        this.time = time;
        return this;
    }

    public TextBuilder fade(int startChar, float length) {
        this.fadeStartChar = startChar;
        this.fadeLength = length;

        return this;
    }

    private static void appendStyledText(StringBuilder builder, class_2561 text) {
        var style = text.method_10866();

        // A text with an empty method_10855 list is a leaf: its color, if any, becomes a
        // ColorUtils.formatting prefix, then its string follows.
        if (text.method_10855().isEmpty()) {
            // Style start
            if (style.method_10973() != null)
                builder.append(ColorUtils.formatting(style.method_10973().method_27716()));

            builder.append(text.getString()).append(class_124.field_1070); // Reset

            return;
        }
        // Otherwise nothing is written for this node itself; each element of method_36136(style)
        // is appended recursively, so output comes only from leaves, each closed by its own reset
        // code.
        text.method_36136(style).forEach(component -> appendStyledText(builder, component));
    }

    @Override
    protected BuiltText _build() {
        // No checks: a null font or an unset text reaches BuiltText as is, and arguments go by
        // position, so the runs of floats and ints must match its constructor order.
        return new BuiltText(
                font,
                text,
                size,
                thickness,
                color1,
                color2,
                smoothness,
                spacing,
                outlineColor,
                outlineThickness,
                centered,
                time,
                fadeStartChar,
                fadeLength
        );
    }

    @Override
    protected void reset() {
        font = null;
        text = "";
        size = 0.0F;
        thickness = 0.0F;
        color1 = -1;
        color2 = -1;
        smoothness = 0.5F;
        spacing = 0.3F;
        outlineColor = 0;
        outlineThickness = 0.0F;
        centered = false;
        time = -1F;
        fadeStartChar = 0;
        fadeLength = 0F;
    }
}
