/*
 * Draws a vertical, slowly rotating beam and a flat glow square at an item's interpolated
 * position, tinted by rarity when the config asks for it. renderLootBeam translates the matrix
 * stack once. renderBeam then draws up to four nested, tapered square tubes, each in its own
 * buffer and drawn at once, from outermost to innermost. renderGroundGlow draws one textured
 * square just above them. Each step pushes and pops the stack, and it restores blend, cull and
 * depth writes before returning.
 */
package r.nexis.utils.render.lootbeams;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;

import net.minecraft.class_10142;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

public class LootBeamRenderer {
    private static final class_310 mc = class_310.method_1551();

    public static void renderLootBeam(class_4587 matrices, class_1542 item, LootBeamConfig config, float tickDelta) {
        // Nothing is drawn for a null item, or when method_5805 or method_24828 returns false.
        if (item == null || !item.method_5805()) return;
        if (!item.method_24828()) return;

        matrices.method_22903();

        // Each axis is blended by tickDelta between a stored field and the current coordinate, so
        // the beam moves smoothly between ticks.
        double x = class_3532.method_16436((double) tickDelta, item.field_6038, item.method_23317());
        double z = class_3532.method_16436((double) tickDelta, item.field_5989, item.method_23321());
        double y = class_3532.method_16436((double) tickDelta, item.field_5971, item.method_23318());

        // Lifting by 0.01 keeps the beam base and glow off the surface below, and the glow adds a
        // further 0.005.
        double groundY = y + 0.01D;

        matrices.method_22904(x, groundY, z);

        Color color = getItemColor(item.method_6983(), config);

        renderBeam(matrices, item, config, color, tickDelta);
        renderGroundGlow(matrices, item, config, color, tickDelta);

        matrices.method_22909();
    }

    private static void renderBeam(class_4587 matrices, class_1542 item, LootBeamConfig config, Color color, float tickDelta) {
        float height = config.beamHeight;
        float radius = 0.05f * config.beamRadius;
        // With beamRadius 1, radius is 0.05 and glowRadius is 0.06. The outer layer then spans
        // 0.108 at the base to 0.054 at the top, the glow layer 0.06 to 0.036, the main layer 0.05
        // to 0.025, and the white core 0.015 to 0.0075.
        float glowRadius = radius + radius * 0.2F;
        float alpha = config.beamAlpha;

        if (config.commonShorterBeam && item.method_6983().method_7932() == class_1814.field_8906) {
            height *= 0.65f;
        }

        matrices.method_22903();

        long worldTime = mc.field_1687 != null ? mc.field_1687.method_8510() : 0;
        // rotation cycles from 0 to 40 every 40 world ticks. Multiplied by 2.25 and reduced by 45,
        // it gives -45 to 45 degrees. That quarter turn repeats without a visible jump because
        // each layer has four identical sides. With no world, the time is 0.
        float rotation = Math.floorMod(worldTime, 40L) + tickDelta;

        matrices.method_22907(class_7833.field_40716.rotationDegrees(rotation * 2.25f - 45.0F));

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(class_10142.field_53880);
        RenderSystem.setShaderTexture(0, config.beamTexture.getTexture());

        class_289 tessellator = class_289.method_1348();

        // The outer layer's alpha is (int)(255*0.2) = 51 and the glow layer's is 127, and neither
        // depends on beamAlpha.
        int outerGlowColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), (int)(255 * 0.2f)).getRGB();
        class_287 bufferOuter = tessellator.method_60827(class_293.class_5596.field_27382, class_290.field_1575);
        renderBeamLayer(matrices, bufferOuter, outerGlowColor, height, glowRadius * 1.8F, glowRadius * 0.9F);
        class_286.method_43433(bufferOuter.method_60800());

        int glowColorInt = new Color(color.getRed(), color.getGreen(), color.getBlue(), (int)(255 * 0.5f)).getRGB();
        class_287 bufferGlow = tessellator.method_60827(class_293.class_5596.field_27382, class_290.field_1575);
        renderBeamLayer(matrices, bufferGlow, glowColorInt, height, glowRadius, glowRadius * 0.6F);
        class_286.method_43433(bufferGlow.method_60800());

        // Each channel is brightened by 30 and capped at 255, so 200 becomes 230 and 240 becomes
        // 255.
        int mainColor = new Color(
                Math.min(255, color.getRed() + 30),
                Math.min(255, color.getGreen() + 30),
                Math.min(255, color.getBlue() + 30),
                (int)(255 * alpha)
        ).getRGB();

        class_287 buffer = tessellator.method_60827(class_293.class_5596.field_27382, class_290.field_1575);
        renderBeamLayer(matrices, buffer, mainColor, height, radius, radius * 0.5F);
        // Each layer is built and drawn separately, so later, narrower layers blend over earlier
        // ones.
        class_286.method_43433(buffer.method_60800());

        if (config.whiteCenter) {
            int whiteCenterColor = new Color(255, 255, 255, (int)(255 * alpha * 0.8f)).getRGB();
            class_287 buffer2 = tessellator.method_60827(class_293.class_5596.field_27382, class_290.field_1575);
            renderBeamLayer(matrices, buffer2, whiteCenterColor, height, radius * 0.3F, radius * 0.15F);
            class_286.method_43433(buffer2.method_60800());
        }

        RenderSystem.disableBlend();
        matrices.method_22909();
    }

    /**
     * Emits the four side faces of a square frustum centred on the origin, from half-width
     * radiusBottom at y 0 to radiusTop at height. No top or bottom face is drawn.
     */
    private static void renderBeamLayer(class_4587 matrices, class_287 buffer, int color, float height, float radiusBottom, float radiusTop) {
        Matrix4f matrix = matrices.method_23760().method_23761();

        renderQuad(matrix, buffer, color, height,
                -radiusBottom, -radiusBottom,
                radiusBottom, -radiusBottom,
                -radiusTop, -radiusTop,
                radiusTop, -radiusTop);

        renderQuad(matrix, buffer, color, height,
                radiusBottom, -radiusBottom,
                radiusBottom, radiusBottom,
                radiusTop, -radiusTop,
                radiusTop, radiusTop);

        renderQuad(matrix, buffer, color, height,
                radiusBottom, radiusBottom,
                -radiusBottom, radiusBottom,
                radiusTop, radiusTop,
                -radiusTop, radiusTop);

        renderQuad(matrix, buffer, color, height,
                -radiusBottom, radiusBottom,
                -radiusBottom, -radiusBottom,
                -radiusTop, radiusTop,
                -radiusTop, -radiusTop);
    }

    private static void renderQuad(
            Matrix4f matrix, class_287 buffer, int color, float height,
            float x1Bottom, float z1Bottom,
            float x2Bottom, float z2Bottom,
            float x1Top, float z1Top,
            float x2Top, float z2Top
    ) {
        // v is 1 on the bottom edge and 0 on the top, so the texture's top row lies at the top of
        // the beam.
        buffer.method_22918(matrix, x1Bottom, 0, z1Bottom).method_22913(0.0F, 1).method_39415(color);
        buffer.method_22918(matrix, x2Bottom, 0, z2Bottom).method_22913(1, 1).method_39415(color);
        buffer.method_22918(matrix, x2Top, height, z2Top).method_22913(1, 0.0F).method_39415(color);
        buffer.method_22918(matrix, x1Top, height, z1Top).method_22913(0.0F, 0.0F).method_39415(color);
    }

    private static void renderGroundGlow(class_4587 matrices, class_1542 item, LootBeamConfig config, Color color, float tickDelta) {
        matrices.method_22903();
        matrices.method_22904(0.0D, 0.005D, 0.0D);

        float radius = config.glowRadius;
        float alpha = config.glowAlpha;

        if (config.animateGlow) {
            // As |cos| swings from 0 to 1, alpha scales from 0.5 to 1 times its config value and
            // radius from 0.75 to 0.75+0.45*0.75 = 1.0875 times.
            float time = (item.field_6012 + tickDelta) / 10.0f;
            alpha *= (float)(Math.abs(Math.cos(time)) * 0.5 + 0.5);
            radius *= (float)(Math.abs(Math.cos(time) * 0.45) * 0.75 + 0.75);
        }

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(class_10142.field_53880);
        RenderSystem.setShaderTexture(0, config.glowTexture.getTexture());
        // Culling is off so the single square shows from either side. Depth writes are off so it
        // does not hide what is drawn after it. Both are restored below.
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);

        class_289 tessellator = class_289.method_1348();
        Matrix4f matrix = matrices.method_23760().method_23761();

        int colorInt = new Color(color.getRed(), color.getGreen(), color.getBlue(), (int)(255 * alpha)).getRGB();

        class_287 buffer = tessellator.method_60827(class_293.class_5596.field_27382, class_290.field_1575);

        // A horizontal square 2*radius wide, mapped to the whole texture.
        buffer.method_22918(matrix, -radius, 0.0F, -radius).method_22913(0.0F, 0.0F).method_39415(colorInt);
        buffer.method_22918(matrix, -radius, 0.0F, radius).method_22913(0.0F, 1).method_39415(colorInt);
        buffer.method_22918(matrix, radius, 0.0F, radius).method_22913(1, 1).method_39415(colorInt);
        buffer.method_22918(matrix, radius, 0.0F, -radius).method_22913(1, 0.0F).method_39415(colorInt);

        class_286.method_43433(buffer.method_60800());

        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();

        matrices.method_22909();
    }

    private static Color getItemColor(class_1799 stack, LootBeamConfig config) {
        try {
            // Any exception while reading the rarity falls through to white, as does a config with
            // renderRarityColor off.
            if (config.renderRarityColor) {
                return getRarityColor(stack.method_7932());
            }
        } catch (Exception e) {
            // Игнорируем ошибки связанные со стаком
        }

        return Color.WHITE;
    }

    private static Color getRarityColor(class_1814 rarity) {
        // new Color(int) ignores alpha bits, so these colors are opaque, and each layer applies
        // its own alpha later.
        return switch (rarity) {
            case field_8907 -> new Color(0xFFFF55);
            case field_8903 -> new Color(0x55FFFF);
            case field_8904 -> new Color(0xFF55FF);
            default -> Color.WHITE;
        };
    }
}
