/*
 * Draws lines and filled triangles from screen-space points. Both go through one private draw
 * routine that takes the matrix from the given stack, adds the points as vertices of a single
 * colour and submits them in one go. Blending is switched on for each draw and off again after it,
 * so callers are left with no blend state.
 */
package r.nexis.utils.render.neiro;

import java.awt.Color;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_10142;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_4587;

import org.joml.Matrix4f;

/**
 * Flat shapes in screen space (points from ProjectionUtil.project), in one colour each.
 */
public final class RenderUtil {
    private RenderUtil() {
    }

    /**
     * The same colour with another alpha, held to 0..255.
     */
    public static Color setAlpha(Color color, int alpha) {
        // Only alpha is clamped: 300 becomes 255 and -5 becomes 0, while red, green and blue are
        // copied as they are.
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), Math.max(0, Math.min(255, alpha)));
    }

    public static void drawLine(class_4587 stack, float x1, float y1, float x2, float y2, float width, Color color) {
        RenderSystem.lineWidth(width);
        draw(stack, class_293.class_5596.field_29344, color, x1, y1, x2, y2);
        // The width goes back to 1 after the draw, so lines drawn elsewhere later keep the default
        // width.
        RenderSystem.lineWidth(1f);
    }

    public static void drawFilledTriangle(class_4587 stack, float x1, float y1, float x2, float y2, float x3, float y3, Color color) {
        draw(stack, class_293.class_5596.field_27379, color, x1, y1, x2, y2, x3, y3);
    }

    private static void draw(class_4587 stack, class_293.class_5596 mode, Color color, float... xy) {
        Matrix4f matrix = stack.method_23760().method_23761();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(class_10142.field_53876);
        class_287 buffer = class_289.method_1348().method_60827(mode, class_290.field_1576);
        // xy holds x, y pairs read two at a time, so an odd count reads past the end and throws.
        // Every vertex gets the same getRGB value, alpha included.
        for (int i = 0; i < xy.length; i += 2) buffer.method_22918(matrix, xy[i], xy[i + 1], 0f).method_39415(color.getRGB());
        class_286.method_43433(buffer.method_60800());
        RenderSystem.disableBlend();
    }
}
