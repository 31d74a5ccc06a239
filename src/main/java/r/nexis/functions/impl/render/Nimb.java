/*
 * Draws a gradient ring above the local player on each world render, skipped when
 * method_31044().method_31034() is true. The handler pushes the shared matrix stack, translates to
 * the interpolated position raised by the player's height and the offset slider, and rotates by
 * the interpolated head yaw and pitch. renderSimpleNimb then emits a circle of vertices colored
 * from Interface.firstColor to Interface.twinColor. The stack is popped afterward, so the
 * transform does not leak to later renderers.
 */
package r.nexis.functions.impl.render;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_10142;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

import r.eventbus.EventHandler;
import r.nexis.events.render.EventRender;
import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.SliderSetting;
import r.nexis.utils.render.color.basic.ColorUtils;

@FunctionAdd(name = "Nimb", alias = "Nimb", category = Category.Render, description = "Нимб над головой")
public class Nimb extends Function {
    /**
     * Added directly to the vertical position, letting the ring move up to 0.6 blocks above or
     * below its default height.
     */
    private final SliderSetting offsetY = new SliderSetting("Offset Y", 0.0f, -0.6f, 0.6f, 0.01f);
    private final SliderSetting nimbRadius = new SliderSetting("Радиус", 0.42f, 0.20f, 1.00f, 0.01f);

    public Nimb() {
        addSettings(offsetY, nimbRadius);
    }

    @EventHandler
    public void onRender(EventRender.World event) {
        if (nullCheck()) return;
        if (mc.field_1690.method_31044().method_31034()) return;

        class_4587 matrices = event.getMatrixStack();
        float partialTicks = event.getTicks();

        class_243 interpolatedPos = new class_243(
                class_3532.method_16436(partialTicks, mc.field_1724.field_6014, mc.field_1724.method_23317()),
                class_3532.method_16436(partialTicks, mc.field_1724.field_6036, mc.field_1724.method_23318()),
                class_3532.method_16436(partialTicks, mc.field_1724.field_5969, mc.field_1724.method_23321())
        );

        matrices.method_22903();
        // The ring's base height is the interpolated y plus method_17682 plus a fixed 0.02, plus
        // the offset slider.
        matrices.method_22904(interpolatedPos.field_1352, interpolatedPos.field_1351 + mc.field_1724.method_17682() + 0.02 + offsetY.get().floatValue(), interpolatedPos.field_1350);

        float headYaw = class_3532.method_17821(partialTicks, mc.field_1724.field_6259, mc.field_1724.field_6241);
        float headPitch = class_3532.method_16439(partialTicks, mc.field_1724.field_6004, mc.field_1724.method_36455());

        // Rotating by the negative head yaw and then the head pitch makes the ring tilt with the
        // head. The 0.05 lift after the rotations is applied along the rotated axis.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(-headYaw));
        matrices.method_22907(class_7833.field_40714.rotationDegrees(headPitch));
        matrices.method_46416(0.0f, 0.05f, 0.0f);

        renderSimpleNimb(matrices);

        matrices.method_22909();
    }

    private void renderSimpleNimb(class_4587 matrices) {
        class_289 tessellator = class_289.method_1348();
        Matrix4f matrix = matrices.method_23760().method_23761();

        int c1 = Interface.firstColor.getInt();
        int c2 = Interface.twinColor.getInt();

        float radius = nimbRadius.get().floatValue();

        // Depth test and culling are disabled so the ring stays visible through the head and from
        // any side. They are re-enabled at the end unconditionally, not restored to their earlier
        // values.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableDepthTest();
        RenderSystem.disableCull();
        RenderSystem.setShader(class_10142.field_53876);
        RenderSystem.lineWidth(2.2f);

        class_287 buffer = tessellator.method_60827(class_293.class_5596.field_27378, class_290.field_1576);

        // The loop runs from 0 to segments inclusive, which emits 181 vertices. The last vertex at
        // angle 2π coincides with the first, closing the circle.
        int segments = 180;

        for (int i = 0; i <= segments; i++) {
            float t = (float) i / segments;
            float angle = (float) (t * 2 * Math.PI);

            // With x = sin and z = −cos, angle 0 starts at (0, −radius). t also drives the color,
            // so c1 at the start meets c2 at the end at the same point.
            float x = class_3532.method_15374(angle) * radius;
            float z = -class_3532.method_15362(angle) * radius;

            int color = ColorUtils.interpolate(c1, c2, t);

            // Every vertex sits 0.08 above the transformed origin, on top of the 0.05 lift already
            // applied.
            buffer.method_22918(matrix, x, 0.08f, z).method_39415(color);
        }

        class_286.method_43433(buffer.method_60800());

        RenderSystem.lineWidth(1.0f);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }
}
