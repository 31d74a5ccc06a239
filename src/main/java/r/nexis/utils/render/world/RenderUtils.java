/*
 * Small client-side drawing helpers that read game state through mc. Blending stays on from
 * setupRender until endRender, so those two calls must bracket whatever is built and submitted
 * with endBuilding in between. defaultDrawStack, by contrast, undoes its own matrix change before
 * it returns.
 */
package r.nexis.utils.render.world;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_332;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_7833;
import net.minecraft.class_9801;

import r.nexis.utils.client.interfaces.IMinecraft;

public final class RenderUtils implements IMinecraft {
    private RenderUtils() {
    }

    /**
     * The partial tick of the frame being drawn, from the client's tick counter.
     */
    public static float getTickDelta() {
        return mc.method_61966().method_60637(true);
    }

    /**
     * A matrix stack in the camera's view that takes world coordinates: the camera's rotation, then
     * the translation by minus its position.
     */
    public static class_4587 cameraView() {
        class_4184 camera = mc.field_1773.method_19418();
        class_243 pos = camera.method_19326();
        // A new stack on each call starts from identity, so nothing another caller pushed carries
        // into the view.
        class_4587 matrices = new class_4587();
        matrices.method_22907(class_7833.field_40714.rotationDegrees(camera.method_19329()));
        matrices.method_22907(class_7833.field_40716.rotationDegrees(camera.method_19330() + 180f));
        // Translating by minus the camera position puts the camera at the origin, so world points
        // come out relative to it.
        matrices.method_22904(-pos.field_1352, -pos.field_1351, -pos.field_1350);
        return matrices;
    }

    public static void setupRender() {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
    }

    public static void endRender() {
        RenderSystem.disableBlend();
    }

    /**
     * Draws what the buffer holds, if it holds anything.
     */
    public static void endBuilding(class_287 buffer) {
        class_9801 built = buffer.method_60794();
        if (built != null) class_286.method_43433(built);
    }

    /**
     * (1 + sin x) / 2: runs between 0 and 1, rising and falling once every 2π.
     */
    public static double absSinAnimation(double input) {
        // For example, input 0 gives 0.5, π/2 gives 1 and 3π/2 gives 0, so the result never leaves
        // 0..1.
        return Math.abs(1 + Math.sin(input)) / 2;
    }

    /**
     * Draws an item at x, y scaled about that corner; withOverlay adds its count and durability bar.
     */
    public static void defaultDrawStack(class_332 context, class_1799 stack, float x, float y, boolean withOverlay, float scale) {
        class_4587 matrices = context.method_51448();
        // This push and the pop at the end must stay paired; without the pop, the translation and
        // scale would move everything drawn later through this context.
        matrices.method_22903();
        matrices.method_46416(x, y, 0f);
        // Scaling after translating keeps x, y fixed: at scale 2 the item's own 0, 0 stays at x, y
        // while it grows right and down.
        matrices.method_22905(scale, scale, 1f);
        context.method_51427(stack, 0, 0);
        if (withOverlay) context.method_51431(mc.field_1772, stack, 0, 0);
        matrices.method_22909();
    }
}
