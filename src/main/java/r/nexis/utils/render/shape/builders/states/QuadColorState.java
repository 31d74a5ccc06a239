/*
 * Holds four packed ARGB ints; the extra constructors either repeat one colour or convert java.awt
 * colours with getRGB, which keeps their alpha.
 */
package r.nexis.utils.render.shape.builders.states;

import java.awt.Color;

/**
 * ARGB colours, one per corner, in the same order as QuadRadiusState's radii.
 */
public record QuadColorState(int color1, int color2, int color3, int color4) {
    /**
     * -1 has every bit set, which in ARGB is opaque white.
     */
    public static final QuadColorState WHITE = new QuadColorState(-1);

    public QuadColorState(int color) {
        this(color, color, color, color);
    }

    public QuadColorState(Color color) {
        this(color.getRGB());
    }

    public QuadColorState(Color color1, Color color2, Color color3, Color color4) {
        this(color1.getRGB(), color2.getRGB(), color3.getRGB(), color4.getRGB());
    }
}
