package r.nexis.ui.overlay;

import java.awt.Font;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.class_286;
import net.minecraft.class_4587;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import r.nexis.Game;
import r.nexis.utils.render.font.msdf.MsdfFont;
import r.nexis.utils.render.font.ttf.FontRenderer;
import r.nexis.utils.render.font.ttf.FontRenderers;
import r.nexis.utils.render.shape.renderers.impl.BuiltText;
import r.nexis.utils.render.world.RenderUtils;

/**
 * The text the HUD draws while lines play: the characters an MSDF font lays a glyph's quad for (what
 * is only measured is left out), or the strings a TrueType renderer draws; and where the last frame's
 * buffers lie in the world.
 */
public final class Drawn {
    private Drawn() {
    }

    @SuppressWarnings("unchecked")
    public static String msdf(Supplier<MsdfFont> font, String... lines) {
        StringBuilder seen = new StringBuilder();
        MsdfFont instance = font.get();
        Field field = field(MsdfFont.class, "advances");
        Map<Character, Float> advances = (Map<Character, Float>) get(field, instance);
        set(field, instance, new HashMap<>(advances) {
            @Override
            public Float getOrDefault(Object c, Float otherwise) {
                // Recorded when getAdvance's caller is BuiltText, which lays the glyphs.
                if (StackWalker.getInstance().walk(frames -> frames.map(StackWalker.StackFrame::getClassName)
                        .dropWhile(name -> !name.equals(MsdfFont.class.getName())).skip(1).findFirst())
                        .orElseThrow().equals(BuiltText.class.getName())) seen.append(c);
                return super.getOrDefault(c, otherwise);
            }
        });
        try {
            Game.play(lines);
        } finally {
            set(field, instance, advances);
        }
        return seen.toString();
    }

    @SuppressWarnings("unchecked")
    public static List<String> ttfMedium(float size, String... lines) {
        FontRenderer real = FontRenderers.medium(size);
        Map<String, FontRenderer> cache = (Map<String, FontRenderer>) get(field(FontRenderers.class, "CACHE"), null);
        String key = "sfmedium|" + Font.PLAIN + "|" + size;
        List<String> seen = new ArrayList<>();
        cache.put(key, new FontRenderer(null, size) {
            @Override
            public float getStringWidth(String text) {
                return real.getStringWidth(text);
            }

            @Override
            public void drawString(class_4587 stack, String text, double x, double y, int color) {
                seen.add(text);
                real.drawString(stack, text, x, y, color);
            }
        });
        try {
            Game.play(lines);
        } finally {
            cache.put(key, real);
        }
        return seen;
    }

    /** The buffers the last frame drew, their vertices where they lie in the world (the camera's view undone). */
    public static List<List<Vector3f>> inWorld() {
        Matrix4f toWorld = RenderUtils.cameraView().method_23760().method_23761().invert();
        return class_286.DRAWN.stream().map(b -> b.vertices().stream().map(v -> toWorld.transformPosition(new Vector3f(v))).toList()).toList();
    }

    private static Field field(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object get(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object owner, Object value) {
        try {
            field.set(owner, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
