/*
 * Names the texture resources for loot beams and their ground glow, both as standalone constants
 * and as two enums that LootBeamConfig stores and LootBeamRenderer binds.
 */
package r.nexis.utils.render.lootbeams;

import net.minecraft.class_2960;

public class LootBeamTextures {

    public static final class_2960 BEAM_DEFAULT =
            class_2960.method_60655("cascadevisual", "textures/lootbeams/lootbeam.png");

    public static final class_2960 BEAM_WHITE =
            class_2960.method_60655("cascadevisual", "textures/lootbeams/lootbeam_white.png");

    public static final class_2960 GLOW_DEFAULT =
            class_2960.method_60656("textures/misc/white.png");

    /**
     * GLOW_SHADERS points at the same resource as GLOW_DEFAULT, and so do both GlowTexture
     * entries.
     */
    public static final class_2960 GLOW_SHADERS =
            class_2960.method_60656("textures/misc/white.png");

    public enum BeamTexture {
        DEFAULT("Default", "lootbeam.png"),
        WHITE("White", "lootbeam_white.png");

        private final String name;
        private final class_2960 texture;

        BeamTexture(String name, String path) {
            this.name = name;
            // Paths are resolved under the cascadevisual namespace, so DEFAULT yields the same
            // resource as BEAM_DEFAULT.
            this.texture = class_2960.method_60655("cascadevisual", "textures/lootbeams/" + path);
        }

        public String getName() { return name; }
        public class_2960 getTexture() { return texture; }

        /**
         * Matches the display name ignoring case, so "white" gives WHITE. An unknown name, or null
         * (equalsIgnoreCase returns false), gives DEFAULT.
         */
        public static BeamTexture fromName(String name) {
            for (BeamTexture type : values()) {
                if (type.name.equalsIgnoreCase(name)) return type;
            }
            return DEFAULT;
        }
    }

    public enum GlowTexture {
        DEFAULT("Default", "textures/misc/white.png"),
        SHADERS("Shaders", "textures/misc/white.png");

        private final String name;
        private final class_2960 texture;

        GlowTexture(String name, String path) {
            this.name = name;
            // Unlike BeamTexture, the whole path goes to the single-argument method_60656, with no
            // namespace given here.
            this.texture = class_2960.method_60656(path);
        }

        public String getName() { return name; }
        public class_2960 getTexture() { return texture; }

        public static GlowTexture fromName(String name) {
            for (GlowTexture type : values()) {
                if (type.name.equalsIgnoreCase(name)) return type;
            }
            return DEFAULT;
        }
    }
}
