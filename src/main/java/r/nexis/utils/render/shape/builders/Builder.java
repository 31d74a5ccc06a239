/*
 * Hands out one long-lived builder per shape kind and returns the same instance on every call.
 * Because that instance is shared, a chain of setters must end in build() before another chain
 * starts on the same builder, or the earlier values leak into the next shape.
 */
package r.nexis.utils.render.shape.builders;

import r.nexis.utils.render.shape.builders.impl.BlurBuilder;
import r.nexis.utils.render.shape.builders.impl.BorderBuilder;
import r.nexis.utils.render.shape.builders.impl.LiquidGlassBuilder;
import r.nexis.utils.render.shape.builders.impl.RectangleBuilder;
import r.nexis.utils.render.shape.builders.impl.TextBuilder;
import r.nexis.utils.render.shape.builders.impl.TextureBuilder;

/**
 * One shared builder of each kind, used on the render thread. Each resets itself when it builds.
 */
public final class Builder {
    /**
     * These are created when the class first loads, and each constructor has already run reset(),
     * so every builder starts at its defaults.
     */
    private static final RectangleBuilder RECTANGLE = new RectangleBuilder();
    private static final BorderBuilder BORDER = new BorderBuilder();
    private static final TextureBuilder TEXTURE = new TextureBuilder();
    private static final TextBuilder TEXT = new TextBuilder();
    private static final BlurBuilder BLUR = new BlurBuilder();
    private static final LiquidGlassBuilder LIQUID_GLASS = new LiquidGlassBuilder();

    private Builder() {
    }

    public static RectangleBuilder rectangle() {
        return RECTANGLE;
    }

    public static BorderBuilder border() {
        return BORDER;
    }

    public static TextureBuilder texture() {
        return TEXTURE;
    }

    public static TextBuilder text() {
        return TEXT;
    }

    public static BlurBuilder blur() {
        return BLUR;
    }

    public static LiquidGlassBuilder liquidGlass() {
        return LIQUID_GLASS;
    }
}
