/*
 * Builds a font from bundled JSON, keeping only each glyph's advance and the line height, and
 * measures text with them. getWidth walks the string, skips in-text formatting codes found by
 * codeLength, sums advances and scales once by the requested size. build reads the data resource
 * right away and turns a missing or unreadable file into IllegalStateException.
 */
package r.nexis.utils.render.font.msdf;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.class_2960;

/**
 * A multi-channel signed distance field font: an atlas texture and its glyph data, the JSON that
 * msdf-atlas-gen writes (metrics and advances in em, so a width is advance times size). The data is
 * read from {@code assets/cascadevisual/fonts/msdf/<data>.json}; the atlas is the texture
 * {@code cascadevisual:fonts/msdf/<atlas>.png}. Characters without a glyph take no room.
 */
public final class MsdfFont {
    private final class_2960 atlas;
    private final Map<Character, Float> advances;
    private final Metrics metrics;

    private MsdfFont(class_2960 atlas, Map<Character, Float> advances, Metrics metrics) {
        this.atlas = atlas;
        this.advances = advances;
        this.metrics = metrics;
    }

    public static Builder builder() {
        return new Builder();
    }

    public float getWidth(String text, float size) {
        float width = 0f;
        for (int i = 0; i < text.length(); i++) {
            // A code is skipped whole: the index jumps to its last character and the loop
            // increment moves past it, so "§#FF0000Hi" measures only "Hi".
            int code = codeLength(text, i);
            if (code > 0) {
                i += code - 1;
                continue;
            }
            width += getAdvance(text.charAt(i));
        }
        // Scaling once at the end gives the width for this size: an advance sum of 2.5 at size 16
        // is 40.
        return width * size;
    }

    public float getHeight(float size) {
        // Line height is also in em; 1.2 at size 10 gives 12.
        return metrics.lineHeight() * size;
    }

    public Metrics getMetrics() {
        return metrics;
    }

    public class_2960 getAtlas() {
        return atlas;
    }

    public float getAdvance(char c) {
        return advances.getOrDefault(c, 0f);
    }

    /**
     * The length of the formatting code at index i: 8 for a colour "§#RRGGBB", 2 for "§" and one
     * character, 0 where no code starts.
     */
    public static int codeLength(String text, int i) {
        // A lone § at the end of the text is not a code and is measured like any other character.
        if (text.charAt(i) != '\u00a7' || i + 1 >= text.length()) return 0;
        // A colour code needs all eight characters; "§#12" at the end of the text falls back to
        // length 2, skipping only "§#".
        return text.charAt(i + 1) == '#' && i + 8 <= text.length() ? 8 : 2;
    }

    public record Metrics(float lineHeight) {
    }

    public static final class Builder {
        private String atlas;
        private String data;

        public Builder atlas(String atlas) {
            this.atlas = atlas;
            return this;
        }

        public Builder data(String data) {
            this.data = data;
            return this;
        }

        public MsdfFont build() {
            String path = "assets/cascadevisual/fonts/msdf/" + data + ".json";
            // The path is resolved through the class loader, so the JSON must be packaged on the
            // classpath under that folder.
            try (InputStream in = MsdfFont.class.getClassLoader().getResourceAsStream(path)) {
                // getResourceAsStream gives null rather than throwing when the resource is absent.
                if (in == null) throw new IllegalStateException("Missing font data: " + path);
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                Map<Character, Float> advances = new HashMap<>();
                for (JsonElement element : json.getAsJsonArray("glyphs")) {
                    JsonObject glyph = element.getAsJsonObject();
                    // A later glyph with the same character replaces an earlier one's advance.
                    advances.put((char) glyph.get("unicode").getAsInt(), glyph.get("advance").getAsFloat());
                }
                // Only lineHeight is read from metrics; a missing "glyphs", "metrics" or
                // "lineHeight" entry ends in a runtime exception that the IOException handler
                // below does not catch.
                float lineHeight = json.getAsJsonObject("metrics").get("lineHeight").getAsFloat();
                // The atlas is only referenced by identifier here; nothing checks that the texture
                // exists.
                return new MsdfFont(class_2960.method_60655("cascadevisual", "fonts/msdf/" + atlas + ".png"), advances,
                        new Metrics(lineHeight));
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read font data: " + path, e);
            }
        }
    }
}
