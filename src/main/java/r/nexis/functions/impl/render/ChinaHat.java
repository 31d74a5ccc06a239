/*
 * Draws a translucent cone-shaped hat in two-colour gradients taken from Interface.firstColor and
 * Interface.twinColor, in three places: a flat 2D cone for a settings preview, a small cone over a
 * preview player model, and a full hat with outlines and ribs over the local player in the world.
 * All three paths follow one pattern: derive colour channels, offset and rotate the matrix stack,
 * switch render state, emit an apex vertex followed by a ring of rim vertices, submit the buffer,
 * then restore state. Each path pairs its opening matrices.method_22903 with a closing
 * method_22909, so the transforms do not leak into later drawing. The Offset Y slider is read only
 * by the two player paths.
 */
package r.nexis.functions.impl.render;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_10142;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_7833;
import net.minecraft.class_9801;

import org.joml.Matrix4f;

import r.eventbus.EventHandler;
import r.nexis.events.render.EventRender;
import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.ModeSetting;
import r.nexis.functions.api.settings.impl.SliderSetting;

@FunctionAdd(name = "ChinaHat", alias = "China Hat", category = Category.Render, description = "Китайская шляпка (и не только)")
public class ChinaHat extends Function {
    /**
     * The only mode offered is "Classic", and no method in this class reads it.
     */
    private final ModeSetting style = new ModeSetting("Style", "Classic", "Classic");
    /**
     * Default 0, range -0.6 to 0.6, step 0.01; added directly to the vertical translation in
     * renderOnPreviewPlayer and onRender, so a value of 0.1 lifts the hat by 0.1 units.
     */
    private final SliderSetting headOffsetY = new SliderSetting("Offset Y", 0.0F, -0.6F, 0.6F, 0.01F);

    public ChinaHat() {
        addSettings(style, headOffsetY);
    }

    /**
     * Draws in screen space inside the box (x, y, w, h), with the apex a quarter of the way down
     * and the rim ellipse three quarters down. For w=100, h=80: topY=y+20, baseY=y+60,
     * radius=30.4, and the ellipse's vertical half-axis is 30.4*0.35=10.64.
     */
    @Override
    public void renderPreview(class_332 context, float x, float y, float w, float h, float alpha) {
        // Scales the 0–255 alpha into 0..1 and clamps it, so alpha 127.5 gives a=0.5, an apex
        // alpha of 110 and a rim alpha of 70.
        float a = Math.max(0f, Math.min(1f, alpha / 255f));
        float cx = x + w / 2f;
        float topY = y + h * 0.25f;
        float baseY = y + h * 0.75f;
        float radius = Math.min(w, h) * 0.38f;

        int c1 = Interface.firstColor.getInt();
        int c2 = Interface.twinColor.getInt();
        // Unpacks 0xRRGGBB bits; for 0xFF8800 this yields r=255, g=136, b=0. Any alpha byte in the
        // colour int is discarded.
        int r1 = (c1 >> 16) & 0xFF;
        int g1 = (c1 >> 8) & 0xFF;
        int b1 = c1 & 0xFF;
        int r2 = (c2 >> 16) & 0xFF;
        int g2 = (c2 >> 8) & 0xFF;
        int b2 = c2 & 0xFF;

        class_4587 matrices = context.method_51448();
        matrices.method_22903();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Depth testing stays off until it is re-enabled below, so the preview is never hidden by
        // earlier GUI depth.
        RenderSystem.disableDepthTest();
        RenderSystem.setShader(class_10142.field_53876);

        class_289 tessellator = class_289.method_1348();
        class_287 buffer = tessellator.method_60827(class_293.class_5596.field_27381, class_290.field_1576);
        Matrix4f matrix = matrices.method_23760().method_23761();

        // Flat cone: apex at the top, base ellipse below
        buffer.method_22918(matrix, cx, topY, 0f).method_1336(r2, g2, b2, (int) (220 * a));
        // The loop is inclusive, so 65 rim vertices are emitted and the last (angle 2π) lands on
        // the first, closing the ring.
        int segments = 64;
        for (int i = 0; i <= segments; i++) {
            double angle = (Math.PI * 2 * i) / segments;
            float px = (float) (cx + Math.cos(angle) * radius);
            // Squashing the vertical radius to 35% turns the circle into an ellipse, which reads
            // as a brim seen from slightly above.
            float py = (float) (baseY + Math.sin(angle) * (radius * 0.35f));
            buffer.method_22918(matrix, px, py, 0f).method_1336(r1, g1, b1, (int) (140 * a));
        }

        class_286.method_43433(buffer.method_60800());

        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
        matrices.method_22909();
    }

    /**
     * Renders the hat relative to the preview model's own origin and returns early on a null
     * player. Fill alpha is 0.45 scaled by the clamped alpha, so an alpha255 of 255 gives 0.45.
     */
    @Override
    public void renderOnPreviewPlayer(class_4587 matrices, class_1657 player, float alpha255) {
        if (player == null) return;
        float a = Math.max(0f, Math.min(1f, alpha255 / 255f));

        double radius = 0.5;
        int baseColor = Interface.firstColor.getInt();
        float baseR = ((baseColor >> 16) & 0xFF) / 255f;
        float baseG = ((baseColor >> 8) & 0xFF) / 255f;
        float baseB = (baseColor & 0xFF) / 255f;
        int twinColorInt = Interface.twinColor.getInt();
        float twinR = ((twinColorInt >> 16) & 0xFF) / 255f;
        float twinG = ((twinColorInt >> 8) & 0xFF) / 255f;
        float twinB = (twinColorInt & 0xFF) / 255f;

        matrices.method_22903();
        // Places the brim at the player's method_17682 value plus 0.02 plus the slider; the later
        // 0.05 lift raises it to 0.07 above that before the offset.
        matrices.method_22904(0, player.method_17682() + 0.02 + headOffsetY.get(), 0);
        // Rotates by the negated field_6241 angle, so the hat turns with that value of the model.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(-player.field_6241));
        matrices.method_46416(0.0f, 0.05f, 0.0f);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();
        RenderSystem.setShader(class_10142.field_53876);
        // Culling is disabled so both faces of the single-sided cone are visible; it is re-enabled
        // before the matrix is restored.
        RenderSystem.disableCull();

        double hatHeight = 0.25;
        float alphaFill = 0.45f * a;
        float currentRadius = (float) radius;

        class_289 tessellator = class_289.method_1348();
        Matrix4f matrix = matrices.method_23760().method_23761();
        class_287 buffer = tessellator.method_60827(class_293.class_5596.field_27381, class_290.field_1576);

        buffer.method_22918(matrix, 0, (float) hatHeight, 0).method_22915(twinR, twinG, twinB, alphaFill);
        // Steps one degree at a time from 0 to 360 inclusive (361 rim vertices); x uses
        // method_15374 and z the negated method_15362 of the angle, and the 360° point repeats the
        // 0° point to seal the gap.
        for (int i = 0; i <= 360; i++) {
            float angle = (float) Math.toRadians(i);
            float x = class_3532.method_15374(angle) * currentRadius;
            float z = -class_3532.method_15362(angle) * currentRadius;
            buffer.method_22918(matrix, x, 0, z).method_22915(baseR, baseG, baseB, alphaFill);
        }

        class_286.method_43433(buffer.method_60800());

        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        matrices.method_22909();
    }

    /**
     * World-space path: anchors the hat at the interpolated player position, rotates it by blended
     * head yaw and pitch, then draws an outer and an inner filled cone, two outline rings and
     * twelve ribs. The filled cones use the textured shader, while the rings and ribs switch to
     * the untextured one.
     */
    @EventHandler
    public void onRender(EventRender.World event) {
        if (nullCheck()) return;
        // Not drawn in first person
        if (mc.field_1690.method_31044().method_31034()) {
            return;
        }

        class_4587 matrices = event.getMatrixStack();
        float partialTicks = event.getTicks();

        double radius = 0.5;

        matrices.method_22903();

        class_243 basePos = mc.field_1724.method_30950(partialTicks);
        // Starts from the interpolated position's Y plus the value from method_18381 for the
        // current method_18376; the hat is then placed 0.2 below that, and the 0.26 translation
        // after rotation lifts the brim to 0.06 above it along the rotated up axis.
        double eyeY = basePos.field_1351 + mc.field_1724.method_18381(mc.field_1724.method_18376());
        matrices.method_22904(basePos.field_1352, eyeY - 0.2 + headOffsetY.get(), basePos.field_1350);
        // Yaw and pitch are both blended by partialTicks between two stored values, so the hat
        // follows the head smoothly between ticks.
        float headYaw = class_3532.method_17821(partialTicks, mc.field_1724.field_6259, mc.field_1724.field_6241);
        float headPitch = class_3532.method_16439(partialTicks, mc.field_1724.field_6004, mc.field_1724.method_36455());

        matrices.method_22907(class_7833.field_40716.rotationDegrees(-headYaw));
        matrices.method_22907(class_7833.field_40714.rotationDegrees(headPitch));
        matrices.method_46416(0.0f, 0.26f, 0.0f);
        RenderSystem.enableBlend();
        // SRC_ALPHA with ONE adds colour onto what is already drawn, so overlapping cones brighten
        // rather than cover each other.
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);
        RenderSystem.disableDepthTest();
        RenderSystem.setShaderTexture(0, class_2960.method_60655("cascadevisual", "icons/etc/bloom.png"));
        RenderSystem.setShader(class_10142.field_53880);
        RenderSystem.disableCull();

        int baseColor = Interface.firstColor.getInt();
        float baseR = ((baseColor >> 16) & 0xFF) / 255f;
        float baseG = ((baseColor >> 8) & 0xFF) / 255f;
        float baseB = (baseColor & 0xFF) / 255f;
        int twinColorInt = Interface.twinColor.getInt();
        float twinR = ((twinColorInt >> 16) & 0xFF) / 255f;
        float twinG = ((twinColorInt >> 8) & 0xFF) / 255f;
        float twinB = (twinColorInt & 0xFF) / 255f;

        // These are the same channels as baseR/G/B, read again from Interface.firstColor; rings
        // are therefore drawn in the base colour at full alpha.
        int rFirst = (Interface.firstColor.getInt() >> 16) & 0xFF;
        int gFirst = (Interface.firstColor.getInt() >> 8) & 0xFF;
        int bFirst = Interface.firstColor.getInt() & 0xFF;
        float outlineR = rFirst / 255f;
        float outlineG = gFirst / 255f;
        float outlineB = bFirst / 255f;

        double hatHeight = 0.25;
        float alphaFill = 0.5f;
        float currentRadius = (float) radius;
        class_289 tessellator = class_289.method_1348();
        Matrix4f matrix = matrices.method_23760().method_23761();
        class_287 buffer = tessellator.method_60827(class_293.class_5596.field_27381, class_290.field_1575);

        // Every fill vertex uses UV (0.5, 0.5), so the bound texture is sampled at a single point
        // and only its value there tints the gradient.
        buffer.method_22918(matrix, 0, (float) hatHeight, 0).method_22913(0.5f, 0.5f).method_22915(twinR, twinG, twinB, 1.0f);

        for (int i = 0; i <= 360; i++) {
            float angle = (float) Math.toRadians(i);
            float x = class_3532.method_15374(angle) * currentRadius;
            float z = -class_3532.method_15362(angle) * currentRadius;

            buffer.method_22918(matrix, x, 0, z).method_22913(0.5f, 0.5f).method_22915(baseR, baseG, baseB, alphaFill);
        }

        class_9801 builtBuffer = buffer.method_60800();
        class_286.method_43433(builtBuffer);

        // Inner cone is 70% of the radius and 80% of the height: 0.35 wide and 0.2 tall, with fill
        // alpha 0.5*0.6=0.3.
        float innerRadius = currentRadius * 0.7f;
        float innerHeight = (float) (hatHeight * 0.8f);

        buffer = tessellator.method_60827(class_293.class_5596.field_27381, class_290.field_1575);
        buffer.method_22918(matrix, 0, innerHeight, 0).method_22913(0.5f, 0.5f).method_22915(twinR, twinG, twinB, alphaFill * 0.6f);
        for (int i = 0; i <= 360; i++) {
            float angle = (float) Math.toRadians(i);
            float x = class_3532.method_15374(angle) * innerRadius;
            float z = -class_3532.method_15362(angle) * innerRadius;

            buffer.method_22918(matrix, x, 0, z).method_22913(0.5f, 0.5f).method_22915(baseR, baseG, baseB, alphaFill * 0.6f);
        }

        builtBuffer = buffer.method_60800();
        class_286.method_43433(builtBuffer);

        RenderSystem.setShader(class_10142.field_53876);
        // The outlines need no texture, so the shader and vertex format switch to the
        // position-colour pair used by the fills of the other two methods.
        buffer = tessellator.method_60827(class_293.class_5596.field_27378, class_290.field_1576);

        float firstX = 0, firstZ = 0;
        // Runs to 361 inclusive, one degree past a full turn, and then appends the stored 0°
        // point, so the line strip ends exactly where it began.
        for (int i = 0; i <= 361; i++) {
            float angle = (float) Math.toRadians(i);
            float x = class_3532.method_15374(angle) * currentRadius;
            float z = -class_3532.method_15362(angle) * currentRadius;

            if (i == 0) {
                firstX = x;
                firstZ = z;
            }

            buffer.method_22918(matrix, x, 0, z).method_22915(outlineR, outlineG, outlineB, 1.0f);
        }

        buffer.method_22918(matrix, firstX, 0, firstZ).method_22915(outlineR, outlineG, outlineB, 1.0f);

        builtBuffer = buffer.method_60800();
        class_286.method_43433(builtBuffer);

        buffer = tessellator.method_60827(class_293.class_5596.field_27378, class_290.field_1576);

        firstX = 0;
        firstZ = 0;
        for (int i = 0; i <= 361; i++) {
            float angle = (float) Math.toRadians(i);
            float x = class_3532.method_15374(angle) * innerRadius;
            float z = -class_3532.method_15362(angle) * innerRadius;

            if (i == 0) {
                firstX = x;
                firstZ = z;
            }

            // The inner ring is drawn at innerHeight (0.2), not at the brim, so it circles the
            // outer cone's surface partway up.
            buffer.method_22918(matrix, x, innerHeight, z).method_22915(outlineR, outlineG, outlineB, 1.0f);
        }

        buffer.method_22918(matrix, firstX, innerHeight, firstZ).method_22915(outlineR, outlineG, outlineB, 1.0f);

        builtBuffer = buffer.method_60800();
        class_286.method_43433(builtBuffer);

        // Ribs from the apex to the brim every 30 degrees
        buffer = tessellator.method_60827(class_293.class_5596.field_29344, class_290.field_1576);
        // i takes 0, 30, …, 330: 12 ribs, each written as an apex vertex in the twin colour
        // followed by a rim vertex in the base colour, so each rib grades from top to brim.
        for (int i = 0; i < 360; i += 30) {
            float angle = (float) Math.toRadians(i);
            float x = class_3532.method_15374(angle) * currentRadius;
            float z = -class_3532.method_15362(angle) * currentRadius;

            buffer.method_22918(matrix, 0, (float) hatHeight, 0).method_22915(twinR, twinG, twinB, 1.0f);
            buffer.method_22918(matrix, x, 0, z).method_22915(baseR, baseG, baseB, 1.0f);
        }

        builtBuffer = buffer.method_60800();
        class_286.method_43433(builtBuffer);

        // Restores the line width and the culling, depth and blend states changed above before the
        // matrix is restored, so later world rendering sees its usual state.
        RenderSystem.lineWidth(1.0f);
        RenderSystem.enableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
        matrices.method_22909();
    }

}
