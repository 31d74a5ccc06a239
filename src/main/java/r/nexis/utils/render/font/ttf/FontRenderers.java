/*
 * Loads TrueType fonts from the bundled fonts/ttf resources and wraps them in FontRenderer
 * instances. The named presets are cached, so each file, style and size combination is loaded
 * once. Every preset method goes through createDefault, while create builds an uncached renderer
 * and passes checked exceptions to the caller.
 */
package r.nexis.utils.render.font.ttf;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.IOException;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

import r.nexis.core.NexisKernel;

public class FontRenderers {
    /**
     * Keyed by "file|style|size". ConcurrentHashMap's computeIfAbsent runs the load at most once
     * per key, even when callers are concurrent.
     */
    private static final Map<String, FontRenderer> CACHE = new ConcurrentHashMap<>();
    public static FontRenderer medium;
    public static FontRenderer regular;
    public static FontRenderer bold;
    public static FontRenderer semibold;
    public static FontRenderer hud;

    private static Font loadBaseFont(String fileName) {
        try {
            return Font.createFont(
                    Font.TRUETYPE_FONT,
                    Objects.requireNonNull(NexisKernel.class.getClassLoader()
                            .getResourceAsStream("assets/cascadevisual/fonts/ttf/" + fileName + ".ttf"))
            );
        } catch (Exception e) {
            // A missing resource (a NullPointerException from requireNonNull) and an unreadable
            // file both surface as this unchecked exception. computeIfAbsent then stores nothing
            // for the key.
            throw new RuntimeException("Failed to load font: " + fileName + ".ttf", e);
        }
    }

    public static FontRenderer createDefault(String fileName, int style, float size) {
        // For bold(16) the key is "sfbold|1|16.0", because Font.BOLD is 1 and the float prints
        // with a decimal.
        String key = fileName + "|" + style + "|" + size;

        return CACHE.computeIfAbsent(key, k -> {
            // The requested size is halved for both the derived font and the renderer, so asking
            // for 16 yields an 8-point font.
            Font font = loadBaseFont(fileName).deriveFont(style, size / 2f);
            return new FontRenderer(font, size / 2f);
        });
    }

    @NotNull
    public static FontRenderer create(float size, String name) throws IOException, FontFormatException {
        return new FontRenderer(Font.createFont(
                Font.TRUETYPE_FONT,
                Objects.requireNonNull(NexisKernel.class.getClassLoader()
                        .getResourceAsStream("assets/cascadevisual/fonts/ttf/" + name + ".ttf"))).deriveFont(
                Font.PLAIN,
                size / 2f
        ), size / 2f);
    }


    public static FontRenderer medium(float size) {
        return createDefault("sfmedium", Font.PLAIN, size);
    }

    public static FontRenderer sfregular(float size) {
        return createDefault("sfregular", Font.PLAIN, size);
    }

    public static FontRenderer inter_regular(float size) {
        return createDefault("inter_regular", Font.PLAIN, size);
    }

    public static FontRenderer semibold(float size) {
        return createDefault("sfsemibold", Font.PLAIN, size);
    }

    public static FontRenderer bold(float size) {
        return createDefault("sfbold", Font.BOLD, size);
    }


    public static FontRenderer sfmedium(float size) {
        return medium(size);
    }

    public static FontRenderer sfsemibold(float size) {
        return semibold(size);
    }

    public static FontRenderer sfbold(float size) {
        return bold(size);
    }
}
