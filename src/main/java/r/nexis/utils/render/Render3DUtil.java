/*
 * Queue-and-flush line rendering through one static list shared by all callers: drawLine captures
 * positions, and the world-render handler turns the list into line buffers and afterwards resets
 * the blend, cull, depth and width state it changed. Queue order is draw order, so interleaving
 * lines of different widths or depth settings splits the batch into more draws.
 */
package r.nexis.utils.render;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_10142;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_4587;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import r.eventbus.EventHandler;
import r.nexis.events.render.EventRender;

/**
 * Lines drawn in the world pass. drawLine only queues a line, transformed by the entry's matrix as
 * it is then; the queue is drawn and emptied once per frame, after every other world-render handler
 * has queued its lines. Runs of lines with the same width and depth setting share one draw.
 */
public final class Render3DUtil {
    /**
     * Vertices are already transformed when queued, so the flush submits them with an identity
     * matrix to avoid applying a transform twice.
     */
    private static final Matrix4f IDENTITY = new Matrix4f();
    /**
     * A single queue for every caller; it is emptied only at the end of a flush.
     */
    private static final List<Line> LINES = new ArrayList<>();

    private record Line(Vector3f from, Vector3f to, int colorFrom, int colorTo, float width, boolean depth) {
    }

    private Render3DUtil() {
    }

    public static void drawLine(class_4587.class_4665 entry, class_243 from, class_243 to, int colorFrom, int colorTo,
                                float width, boolean depth) {
        // The position is transformed now, so later pushes or pops on the caller's stack do not
        // move this line.
        Matrix4f matrix = entry.method_23761();
        LINES.add(new Line(
                matrix.transformPosition(new Vector3f((float) from.field_1352, (float) from.field_1351, (float) from.field_1350)),
                matrix.transformPosition(new Vector3f((float) to.field_1352, (float) to.field_1351, (float) to.field_1350)),
                colorFrom, colorTo, width, depth));
    }

    /**
     * Lines queued by a handler that runs after this one would wait until the next frame's flush.
     */
    @EventHandler(priority = -1000)
    public static void onRenderWorld(EventRender.World event) {
        // Returning early on an empty queue leaves render state untouched and means the buffer
        // below is never finished while still null.
        if (LINES.isEmpty()) return;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.setShader(class_10142.field_53876);
        class_287 buffer = null;
        Line previous = null;
        for (Line line : LINES) {
            // A new batch starts on the first line and whenever width or depth changes; widths 1,
            // 1, 2, 1 give three batches.
            if (previous == null || previous.width != line.width || previous.depth != line.depth) {
                // Submits the finished previous run before the state changes for the next one.
                if (buffer != null) class_286.method_43433(buffer.method_60800());
                if (line.depth) RenderSystem.enableDepthTest();
                else RenderSystem.disableDepthTest();
                RenderSystem.lineWidth(line.width);
                buffer = class_289.method_1348().method_60827(class_293.class_5596.field_29344, class_290.field_1576);
            }
            buffer.method_22918(IDENTITY, line.from.x, line.from.y, line.from.z).method_39415(line.colorFrom);
            buffer.method_22918(IDENTITY, line.to.x, line.to.y, line.to.z).method_39415(line.colorTo);
            previous = line;
        }
        // buffer is non-null here because the queue was non-empty, so the loop opened at least one
        // batch.
        class_286.method_43433(buffer.method_60800());
        LINES.clear();
        // Resets to fixed values afterwards: width 1, depth test and culling on, blending off,
        // whatever they were before the flush.
        RenderSystem.lineWidth(1f);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }
}
