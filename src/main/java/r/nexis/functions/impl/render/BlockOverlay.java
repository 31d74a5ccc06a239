/*
 * Draws an animated, colour-shifting highlight over the block found in the client's current hit
 * result, and lets other code draw the same fill or outline at any block position. onRender3D runs
 * on each world render event: it resolves the hit position to a block state and its shape, slides
 * a remembered bounds (interpBox) toward that shape's world bounds, and hands the result to the
 * private renderAt. The public renderXxxAt hooks push the matrix stack, translate to the block,
 * draw the block-local shape and pop. Each drawing path sets blend and depth state, derives an
 * animation time and a pulse factor, draws every class_238 in the shape's list, then restores
 * state. Vertex colours come from colorAt or classicColorAt, which both end in resolveColor.
 */
package r.nexis.functions.impl.render;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.class_10142;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_9801;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import r.eventbus.EventHandler;
import r.nexis.core.NexisKernel;
import r.nexis.events.render.EventRender;
import r.nexis.functions.api.Category;
import r.nexis.functions.api.Function;
import r.nexis.functions.api.FunctionAdd;
import r.nexis.functions.api.settings.impl.CheckBoxSetting;
import r.nexis.functions.api.settings.impl.ColorSetting;
import r.nexis.functions.api.settings.impl.ModeListSetting;
import r.nexis.functions.api.settings.impl.ModeSetting;
import r.nexis.functions.api.settings.impl.SliderSetting;
import r.nexis.utils.render.color.basic.ColorUtils;

/**
 * The settings' labels double as keys: style.is, colorMode.is, transitionMode.is and
 * effects.isSelected compare against these exact strings, so renaming a label means changing every
 * string check that uses it.
 */
@FunctionAdd(
        name = "BlockOverlay",
        alias = "Block Overlay",
        category = Category.Render,
        description = "Изменяет подсветку блока под прицелом"
)
public class BlockOverlay extends Function {

    /* ================= SETTINGS ================= */

    private final ModeSetting style =
            new ModeSetting("Стиль", "Классический", "Классический", "Углы");

    // список: "Контур", "Заливка", "Перелив", "Волна", "Пульсация"
    private final ModeListSetting effects = new ModeListSetting(
            "Эффекты",
            new CheckBoxSetting("Контур", true),
            new CheckBoxSetting("Заливка", true),
            new CheckBoxSetting("Перелив", true),
            new CheckBoxSetting("Волна", true),
            new CheckBoxSetting("Пульсация", false)
    );

    /**
     * Read only through the static suppressVanillaOutline hook; no drawing path in this class
     * looks at it.
     */
    private final CheckBoxSetting hideVanilla =
            new CheckBoxSetting("Скрыть ванильный", true);

    /**
     * "Из темы" blends the two Interface theme colours by an animated mix factor. "Свой" paints
     * one flat custom colour, so the mix is dropped and only alpha still animates.
     */
    private final ModeSetting colorMode =
            new ModeSetting("Цвет", "Из темы", "Из темы", "Свой");

    /**
     * resolveColor takes only the RGB bytes of this value and replaces its alpha with the computed
     * one.
     */
    private final ColorSetting customColor =
            new ColorSetting("Свой цвет", ColorUtils.rgb(255, 255, 255))
                    .setVisible(() -> colorMode.is("Свой"));

    // настройки эффектов
    private final SliderSetting outlineWidth =
            new SliderSetting("Ширина", 1.5f, 0.5f, 6.0f, 0.1f);

    /**
     * Clamped to 0..1 and then scaled to a ceiling of 120 alpha in drawFilled or 160 in
     * drawFilledClassic. For example, the default 0.22 gives (int) 26.4 = 26 or (int) 35.2 = 35.
     */
    private final SliderSetting fillOpacity =
            new SliderSetting("Заливка", 0.22f, 0.0f, 1.0f, 0.02f)
                    .setVisible(() -> effects.isSelected("Заливка"));

    /**
     * Multiplies the elapsed seconds to give the animation time. The render code also floors it at
     * 0.01 before use.
     */
    private final SliderSetting speed =
            new SliderSetting("Скорость", 1.0f, 0.1f, 5.0f, 0.1f);

    /**
     * With w running from 0 to 1, waveMul = (1 - s/2) + s*w, clamped to 0..1. At s = 0.8 the raw
     * range is 0.6..1.4, so alpha dips to 60% at most. At s = 2 it spans the full 0..1.
     */
    private final SliderSetting waveStrength =
            new SliderSetting("Сила волны", 0.8f, 0.0f, 2.0f, 0.05f)
                    .setVisible(() -> effects.isSelected("Волна"));

    // Переход
    private final ModeSetting transitionMode =
            new ModeSetting("Переход", "Плавный", "Плавный", "Мгновенный");

    /**
     * Used as the lerp fraction applied once per world render event, not per second. At 0.15 each
     * event closes 15% of the remaining gap, so how fast the box settles follows the frame rate.
     */
    private final SliderSetting transitionSpeed =
            new SliderSetting("Скорость перехода", 0.15f, 0.02f, 1.0f, 0.01f)
                    .setVisible(() -> transitionMode.is("Плавный"));

    // State
    private class_238 interpBox = null;
    /**
     * Static and set when the class loads, so every instance and every drawing path measures
     * animation time from this same instant.
     */
    private static final long startMillis = System.currentTimeMillis();
    /**
     * Only its nullness is ever read, in the transition test; a null value makes the next frame
     * snap instead of interpolating.
     */
    private class_2338 lastTargetPos = null;

    /* ================= INIT ================= */

    public BlockOverlay() {
        addSettings(
                style,
                effects,
                hideVanilla,
                colorMode,
                customColor,
                outlineWidth,
                fillOpacity,
                speed,
                waveStrength,
                transitionMode,
                transitionSpeed
        );
    }

    @Override
    public void onDisable() {
        super.onDisable();
    }

    /* ================= HOOKS ================= */

    /**
     * Отключает ванильный контур, если модуль включен и нужно скрывать его.
     */
    public static boolean suppressVanillaOutline() {
        // Before the function manager exists this returns false, so the vanilla outline keeps
        // drawing.
        if (NexisKernel.getFunctionManager() == null) return false;
        BlockOverlay overlay = NexisKernel.getFunctionManager().getBlockOverlay();
        // All three conditions must hold: the instance exists, the module is on (isState) and
        // hideVanilla is ticked.
        return overlay != null && overlay.isState() && overlay.hideVanilla.get();
    }

    /* ================= RENDER 3D ================= */

    @EventHandler
    public void onRender3D(EventRender.World event) {
        if (nullCheck()) return;

        class_239 hit = mc.field_1765;
        // A miss clears both state fields. The next valid target is then drawn in place at once
        // instead of sliding in from the old spot.
        if (!(hit instanceof class_3965 blockHit)) {
            interpBox = null;
            lastTargetPos = null;
            return;
        }

        class_2338 pos = blockHit.method_17777();
        // Unlike the miss branch, this returns without clearing state, so interpBox is kept for
        // the next frame.
        if (pos == null) return;

        class_2680 state = mc.field_1687.method_8320(pos);
        // A state whose method_26215 is true is handled like a miss and clears the transition
        // state.
        if (state.method_26215()) {
            interpBox = null;
            lastTargetPos = null;
            return;
        }

        // An empty or null shape returns without clearing interpBox, so a later target still
        // interpolates from the last drawn bounds.
        class_265 shape = state.method_26172(mc.field_1687, pos, class_3726.method_16195(mc.field_1724));
        if (shape == null || shape.method_1110()) {
            return;
        }

        class_238 localBox = shape.method_1107();
        // Shifts the block-local bounds by the block's integer coordinates. For example, local
        // (0,0,0)-(1,0.5,1) at pos (10,64,-3) becomes (10,64,-3)-(11,64.5,-2).
        class_238 worldBox = localBox.method_989(pos.method_10263(), pos.method_10264(), pos.method_10260());

        // ===== Transition =====
        if (transitionMode.is("Мгновенный") || interpBox == null || lastTargetPos == null) {
            // Instant mode, or the first frame after a reset, copies the target bounds directly,
            // with no lerp from stale or absent bounds.
            interpBox = worldBox;
        } else {
            // Capped at 1 so a step never passes the target.
            float t = Math.min(1.0f, transitionSpeed.get());

            // Each of the six bounds moves a fraction t toward its target, so a change in size
            // morphs as well as moves. For example, min x 10 toward 12 at t = 0.15 goes 10.3, then
            // 10.555, and so on.
            interpBox = new class_238(
                    interpBox.field_1323 + (worldBox.field_1323 - interpBox.field_1323) * t,
                    interpBox.field_1322 + (worldBox.field_1322 - interpBox.field_1322) * t,
                    interpBox.field_1321 + (worldBox.field_1321 - interpBox.field_1321) * t,
                    interpBox.field_1320 + (worldBox.field_1320 - interpBox.field_1320) * t,
                    interpBox.field_1325 + (worldBox.field_1325 - interpBox.field_1325) * t,
                    interpBox.field_1324 + (worldBox.field_1324 - interpBox.field_1324) * t
            );
        }

        // Stored after the lerp; its only role is to mark that a previous target exists.
        lastTargetPos = pos;

        // interpBox already holds absolute coordinates. It is wrapped back into a shape and drawn
        // with class_243.field_1353 as the offset and full alpha, with no per-block translation.
        renderAt(
                event.getMatrixStack(),
                class_259.method_1078(interpBox),
                class_243.field_1353,
                1f
        );
    }

    /* ================= PUBLIC HOOK ================= */

    /**
     * Рисует только заливку блока в указанной позиции.
     */
    public void renderFillOnlyAt(class_4587 matrices, class_2338 pos, float alphaMul) {
        // Fills through renderOverlayFillOnly, which passes a fixed 0.22 opacity, so the
        // fillOpacity slider does not affect this hook.
        if (mc.field_1687 == null || pos == null) return;

        class_2680 state = mc.field_1687.method_8320(pos);
        if (state.method_26215()) return;

        class_265 shape = state.method_26172(mc.field_1687, pos, class_3726.method_16195(mc.field_1724));
        if (shape == null || shape.method_1110()) return;

        // The shape's boxes are block-local, so the translation places them on the block. Every
        // push here must reach the matching pop below or later rendering inherits the offset.
        matrices.method_22903();
        // позиционируем матрицу на блок и рисуем локальный shape.
        matrices.method_46416(pos.method_10263(), pos.method_10264(), pos.method_10260());
        renderOverlayFillOnly(matrices, shape, alphaMul);
        matrices.method_22909();
    }

    /**
     * Fills with alpha up to 255 through drawFilledFull; it ignores style and fillOpacity but
     * still follows the Пульсация, Перелив and Волна toggles.
     */
    public void renderFullFillOnlyAt(class_4587 matrices, class_2338 pos, float alphaMul) {
        if (mc.field_1687 == null || pos == null) return;

        class_2680 state = mc.field_1687.method_8320(pos);
        if (state.method_26215()) return;

        class_265 shape = state.method_26172(mc.field_1687, pos, class_3726.method_16195(mc.field_1724));
        if (shape == null || shape.method_1110()) return;

        matrices.method_22903();
        matrices.method_46416(pos.method_10263(), pos.method_10264(), pos.method_10260());
        renderOverlayFillOnlyFull(matrices, shape, alphaMul);
        matrices.method_22909();
    }

    public void renderFullFillAndOutlineAt(class_4587 matrices, class_2338 pos, float alphaMul) {
        if (mc.field_1687 == null || pos == null) return;

        class_2680 state = mc.field_1687.method_8320(pos);
        if (state.method_26215()) return;

        class_265 shape = state.method_26172(mc.field_1687, pos, class_3726.method_16195(mc.field_1724));
        if (shape == null || shape.method_1110()) return;

        matrices.method_22903();
        matrices.method_46416(pos.method_10263(), pos.method_10264(), pos.method_10260());
        // Fill goes first, then the outline in the same translated matrix. renderOverlay draws
        // that outline only when style is "Углы".
        renderOverlayFillOnlyFull(matrices, shape, alphaMul);
        renderOverlay(matrices, shape, alphaMul, false, true);
        matrices.method_22909();
    }

    /**
     * Passes drawOutline true explicitly, so the "Контур" toggle is bypassed, but the "Углы" style
     * check still applies.
     */
    public void renderOutlineOnlyAt(class_4587 matrices, class_2338 pos, float alphaMul) {
        if (mc.field_1687 == null || pos == null) return;

        class_2680 state = mc.field_1687.method_8320(pos);
        if (state.method_26215()) return;

        class_265 shape = state.method_26172(mc.field_1687, pos, class_3726.method_16195(mc.field_1724));
        if (shape == null || shape.method_1110()) return;

        matrices.method_22903();
        matrices.method_46416(pos.method_10263(), pos.method_10264(), pos.method_10260());
        // Контур с настройками текущего модуля
        renderOverlay(matrices, shape, alphaMul, false, true);
        matrices.method_22909();
    }

    /**
     * Uses the style-dependent fill (classic or plain) scaled by fillOpacity, plus the corner
     * outline in "Углы" style.
     */
    public void renderFillAndOutlineAt(class_4587 matrices, class_2338 pos, float alphaMul) {
        if (mc.field_1687 == null || pos == null) return;

        class_2680 state = mc.field_1687.method_8320(pos);
        if (state.method_26215()) return;

        class_265 shape = state.method_26172(mc.field_1687, pos, class_3726.method_16195(mc.field_1724));
        if (shape == null || shape.method_1110()) return;

        matrices.method_22903();
        matrices.method_46416(pos.method_10263(), pos.method_10264(), pos.method_10260());
        renderOverlay(matrices, shape, alphaMul, true, true);
        matrices.method_22909();
    }

    /**
     * Unlike the other hooks, this one takes its fill and outline choices from the effects toggles
     * and translates with a double-precision offset via the private overload.
     */
    public void renderAt(class_4587 matrices, class_2338 pos, float alphaMul) {
        if (mc.field_1687 == null || pos == null) return;

        class_2680 state = mc.field_1687.method_8320(pos);
        if (state.method_26215()) return;

        class_265 shape = state.method_26172(mc.field_1687, pos, class_3726.method_16195(mc.field_1724));
        if (shape == null || shape.method_1110()) return;

        renderAt(matrices, shape, new class_243(pos.method_10263(), pos.method_10264(), pos.method_10260()), alphaMul);
    }

    private void renderAt(class_4587 matrices, class_265 shape, class_243 renderPos, float alphaMul) {
        // A null offset returns before the push, so the stack is left untouched.
        if (shape == null || shape.method_1110() || renderPos == null) return;

        matrices.method_22903();
        // Translates by doubles rather than the float translation the public hooks use.
        matrices.method_22904(renderPos.field_1352, renderPos.field_1351, renderPos.field_1350);
        renderOverlay(matrices, shape, alphaMul);
        matrices.method_22909();
    }

    /* ================= RENDER CORE / FEATURES ================= */

    private void renderOverlayFillOnly(class_4587 matrices, class_265 shape, float alphaMul) {
        // An empty box list returns before any RenderSystem state is touched, so nothing needs
        // restoring.
        List<class_238> boxes = shape.method_1090();
        if (boxes.isEmpty()) return;

        // Blending uses the default function, culling is off so faces stay visible from inside the
        // box, and the depth test is kept but depth writes are off, so this translucent layer does
        // not block what is drawn after it.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);

        // Elapsed milliseconds since startMillis, as seconds.
        float seconds = (float) ((System.currentTimeMillis() - startMillis) / 1000.0);
        float spd = Math.max(0.01f, speed.get());
        float time = seconds * spd;

        // Ranges from 0.35 to 1 with one cycle per unit of time (one second at speed 1). For
        // example, time 0.25 gives 1.0 and time 0.75 gives 0.35.
        float pulseMul = effects.isSelected("Пульсация")
                ? (0.35f + 0.65f * (0.5f + 0.5f * (float) Math.sin(time * Math.PI * 2.0)))
                : 1f;

        // Caller alpha is clamped to 0..1 so a value above 1 cannot push colours past the per-path
        // ceilings.
        alphaMul = Math.max(0f, Math.min(1f, alphaMul));

        for (class_238 bb : boxes) {
            float x1 = (float) bb.field_1323;
            float y1 = (float) bb.field_1322;
            float z1 = (float) bb.field_1321;
            float x2 = (float) bb.field_1320;
            float y2 = (float) bb.field_1325;
            float z2 = (float) bb.field_1324;

            // The fill is grown by 0.0012 on every side so it does not sit exactly on the block's
            // faces.
            float epsFill = 0.0012f;

            // Только заливка, слегка расширенная, чтобы не было z-fighting
            drawFilled(matrices,
                    x1 - epsFill, y1 - epsFill, z1 - epsFill,
                    x2 + epsFill, y2 + epsFill, z2 + epsFill,
                    time, pulseMul, alphaMul, 0.22f);
        }

        // Restores a fixed state whatever it was before: depth writes on, depth test on, cull on,
        // blend off, line width 1.
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.lineWidth(1.0f);
    }

    /**
     * Same setup and teardown as renderOverlayFillOnly; only the fill call differs.
     */
    private void renderOverlayFillOnlyFull(class_4587 matrices, class_265 shape, float alphaMul) {
        List<class_238> boxes = shape.method_1090();
        if (boxes.isEmpty()) return;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);

        float seconds = (float) ((System.currentTimeMillis() - startMillis) / 1000.0);
        float spd = Math.max(0.01f, speed.get());
        float time = seconds * spd;

        float pulseMul = effects.isSelected("Пульсация")
                ? (0.35f + 0.65f * (0.5f + 0.5f * (float) Math.sin(time * Math.PI * 2.0)))
                : 1f;

        alphaMul = Math.max(0f, Math.min(1f, alphaMul));

        for (class_238 bb : boxes) {
            float x1 = (float) bb.field_1323;
            float y1 = (float) bb.field_1322;
            float z1 = (float) bb.field_1321;
            float x2 = (float) bb.field_1320;
            float y2 = (float) bb.field_1325;
            float z2 = (float) bb.field_1324;

            float epsFill = 0.0012f;

            drawFilledFull(matrices,
                    x1 - epsFill, y1 - epsFill, z1 - epsFill,
                    x2 + epsFill, y2 + epsFill, z2 + epsFill,
                    time, pulseMul, alphaMul);
        }

        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.lineWidth(1.0f);
    }

    private void renderOverlay(class_4587 matrices, class_265 shape, float alphaMul) {
        // An empty list returns before the effect toggles are read.
        List<class_238> boxes = shape.method_1090();
        if (boxes.isEmpty()) return;

        // The "Заливка" and "Контур" toggles decide what is drawn; the 5-argument overload does
        // the work.
        boolean drawFill = effects.isSelected("Заливка");
        boolean drawOutline = effects.isSelected("Контур");

        renderOverlay(matrices, shape, alphaMul, drawFill, drawOutline);
    }

    private void renderOverlay(class_4587 matrices, class_265 shape, float alphaMul, boolean drawFill, boolean drawOutline) {
        List<class_238> boxes = shape.method_1090();
        // Repeated emptiness check because this overload is also called directly from the public
        // hooks.
        if (boxes.isEmpty()) return;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);

        float seconds = (float) ((System.currentTimeMillis() - startMillis) / 1000.0);
        float spd = Math.max(0.01f, speed.get());
        float time = seconds * spd;

        float pulseMul = effects.isSelected("Пульсация")
                ? (0.35f + 0.65f * (0.5f + 0.5f * (float) Math.sin(time * Math.PI * 2.0)))
                : 1f;

        alphaMul = Math.max(0f, Math.min(1f, alphaMul));

        for (class_238 bb : boxes) {
            float x1 = (float) bb.field_1323;
            float y1 = (float) bb.field_1322;
            float z1 = (float) bb.field_1321;
            float x2 = (float) bb.field_1320;
            float y2 = (float) bb.field_1325;
            float z2 = (float) bb.field_1324;

            // Небольшое расширение, чтобы не было z-fighting.
            float epsFill = 0.0012f;
            // Lines are pushed out a little further than the fill (0.0015 against 0.0012), so the
            // corner arms sit just outside the fill's faces.
            float epsLine = 0.0015f;

            if (drawFill) {
                // "Классический" uses the directional gradient fill (ceiling 160); any other style
                // uses the plain per-corner fill (ceiling 120).
                if (style.is("Классический")) {
                    drawFilledClassic(matrices, x1 - epsFill, y1 - epsFill, z1 - epsFill, x2 + epsFill, y2 + epsFill, z2 + epsFill, time, pulseMul, alphaMul);
                } else {
                    drawFilled(matrices, x1 - epsFill, y1 - epsFill, z1 - epsFill, x2 + epsFill, y2 + epsFill, z2 + epsFill, time, pulseMul, alphaMul);
                }
            }

            // The corner outline is drawn only in the "Углы" style.
            if (drawOutline && style.is("Углы")) {
                drawCornerOutline(matrices, x1 - epsLine, y1 - epsLine, z1 - epsLine, x2 + epsLine, y2 + epsLine, z2 + epsLine, time, pulseMul, alphaMul);
            }
        }

        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.lineWidth(1.0f);
    }

    /* ================= CORNERS ================= */

    private void drawCornerOutline(class_4587 matrices,
                                   float x1, float y1, float z1,
                                   float x2, float y2, float z2,
                                   float time, float pulseMul, float alphaMul) {

        // With pulse 1 and alphaMul 1 the core alpha is 245, and the glow pass gets round(245 *
        // 0.32) = 78.
        float baseAlpha = 245f * pulseMul * alphaMul;
        int alpha = Math.max(0, Math.min(255, Math.round(baseAlpha)));

        float lw = outlineWidth.get();

        // Corner lines: лёгкое свечение + чёткая сердцевина.
        RenderSystem.setShader(class_10142.field_53864);
        // Additive blending (source scaled by alpha, destination by one) makes the wide glow
        // brighten whatever lies under it.
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);

        // glow (широкий, полупрозрачный)
        RenderSystem.lineWidth(Math.max(0.5f, lw * 2.2f));
        // Glow pass: 2.2 times the width (lw 1.5 gives 3.3), floored at 0.5, at 32% alpha, with a
        // 0.75 phase shift so its colours run ahead of the core.
        drawCornerOutlineInternal(matrices, x1, y1, z1, x2, y2, z2, time, pulseMul, Math.max(0, Math.round(alpha * 0.32f)), 0.75f);

        // core (нормальный alpha blend, без add)
        RenderSystem.defaultBlendFunc();
        // The core is drawn second with normal alpha blending, so it lies over the glow.
        RenderSystem.lineWidth(Math.max(0.5f, lw));
        drawCornerOutlineInternal(matrices, x1, y1, z1, x2, y2, z2, time, pulseMul, alpha, 0f);
    }

    private void drawCornerOutlineInternal(class_4587 matrices,
                                           float x1, float y1, float z1,
                                           float x2, float y2, float z2,
                                           float time, float pulseMul,
                                           int alpha, float phaseAdd) {

        // Clamped here as well, because both passes pass in their own alpha.
        alpha = Math.max(0, Math.min(255, alpha));

        class_289 tessellator = class_289.method_1348();
        // The mode and format chosen here must accept what vertexLine writes per vertex: a
        // transformed point, four colour bytes and a normal.
        class_287 buffer = tessellator.method_60827(
                class_293.class_5596.field_27377,
                class_290.field_29337
        );

        float dx = x2 - x1;
        float dy = y2 - y1;
        float dz = z2 - z1;

        // Each arm is 0.26 to 0.34 of the edge length, swinging with sin(2.4 * time). A grown full
        // block (edge 1.0024) gets arms of about 0.26 to 0.34.
        float lenMul = 0.26f + 0.08f * (0.5f + 0.5f * (float) Math.sin(time * 2.4f));
        float lx = dx * lenMul;
        float ly = dy * lenMul;
        float lz = dz * lenMul;

        // The array index i sets each corner's colour phase (i * 0.35), so corner order changes
        // the colour pattern.
        float[][] corners = new float[][]{
                {x1, y1, z1}, {x2, y1, z1}, {x1, y2, z1}, {x2, y2, z1},
                {x1, y1, z2}, {x2, y1, z2}, {x1, y2, z2}, {x2, y2, z2}
        };

        for (int i = 0; i < corners.length; i++) {
            float cx = corners[i][0];
            float cy = corners[i][1];
            float cz = corners[i][2];

            // Each sign points the arms inward: +1 at a minimum coordinate, -1 at a maximum. The
            // exact float comparison works because the corners are copied from the same variables.
            float sx = (cx == x1) ? 1f : -1f;
            float sy = (cy == y1) ? 1f : -1f;
            float sz = (cz == z1) ? 1f : -1f;

            int cA = colorAt(cx, cy, cz, time, alpha, (i * 0.35f) + phaseAdd);
            // Tip colour: 40 less alpha and a 0.2 phase step, so each arm fades and shifts hue
            // away from its corner.
            int cB = colorAt(cx, cy, cz, time, Math.max(0, alpha - 40), (i * 0.35f) + 0.2f + phaseAdd);

            // Three arms per corner, giving 24 line segments per box.
            vertexLine(matrices, buffer, cx, cy, cz, cx + sx * lx, cy, cz, cA, cB);
            vertexLine(matrices, buffer, cx, cy, cz, cx, cy + sy * ly, cz, cA, cB);
            vertexLine(matrices, buffer, cx, cy, cz, cx, cy, cz + sz * lz, cA, cB);
        }

        // Draws only when the build returns data, and closes the result right after drawing.
        class_9801 built = buffer.method_60794();
        if (built != null) {
            class_286.method_43433(built);
            built.close();
        }
    }

    /* ================= FILL: CLASSIC ================= */

    private void drawFilledClassic(class_4587 matrices,
                                   float x1, float y1, float z1,
                                   float x2, float y2, float z2,
                                   float time, float pulseMul, float alphaMul) {

        float op = Math.max(0f, Math.min(1f, fillOpacity.get()));
        // Truncated rather than rounded. For example, 0.22 * 160 * 1 * 1 = 35.2 gives 35.
        int alpha = (int) (op * 160f * pulseMul * alphaMul);
        alpha = Math.max(0, Math.min(255, alpha));

        RenderSystem.setShader(class_10142.field_53876);

        class_289 tessellator = class_289.method_1348();
        class_287 buffer = tessellator.method_60827(
                class_293.class_5596.field_27382,
                class_290.field_1576
        );

        // Taken once from the current top of the stack; every quad vertex below is transformed by
        // it.
        Matrix4f m = matrices.method_23760().method_23761();

        // The gradient direction (cos a, 0.55 sin 1.15a, sin a), with a = 0.55 * time, turns
        // slowly so the light side drifts around the box.
        float ang = time * 0.55f;
        float gx = (float) Math.cos(ang);
        float gy = (float) Math.sin(ang * 1.15f) * 0.55f;
        float gz = (float) Math.sin(ang);

        // Box centre; each corner's offset from it is dotted with the gradient direction.
        float cx = (x1 + x2) * 0.5f;
        float cy = (y1 + y2) * 0.5f;
        float cz = (z1 + z2) * 0.5f;

        // Corner phases step by 0.2 from 0.0 to 1.4, so no two corners shimmer in step.
        int c000 = classicColorAt(x1, y1, z1, cx, cy, cz, gx, gy, gz, time, alpha, 0.0f);
        int c001 = classicColorAt(x1, y1, z2, cx, cy, cz, gx, gy, gz, time, alpha, 0.2f);
        int c010 = classicColorAt(x1, y2, z1, cx, cy, cz, gx, gy, gz, time, alpha, 0.4f);
        int c011 = classicColorAt(x1, y2, z2, cx, cy, cz, gx, gy, gz, time, alpha, 0.6f);
        int c100 = classicColorAt(x2, y1, z1, cx, cy, cz, gx, gy, gz, time, alpha, 0.8f);
        int c101 = classicColorAt(x2, y1, z2, cx, cy, cz, gx, gy, gz, time, alpha, 1.0f);
        int c110 = classicColorAt(x2, y2, z1, cx, cy, cz, gx, gy, gz, time, alpha, 1.2f);
        int c111 = classicColorAt(x2, y2, z2, cx, cy, cz, gx, gy, gz, time, alpha, 1.4f);

        // Six faces, one per quad. Shared corners reuse one colour, so gradients are continuous
        // across edges, and with culling off the vertex order does not matter.
        quad(buffer, m, x1, y1, z2, c001, x2, y1, z2, c101, x2, y2, z2, c111, x1, y2, z2, c011);
        quad(buffer, m, x2, y1, z1, c100, x1, y1, z1, c000, x1, y2, z1, c010, x2, y2, z1, c110);
        quad(buffer, m, x1, y2, z1, c010, x1, y2, z2, c011, x2, y2, z2, c111, x2, y2, z1, c110);
        quad(buffer, m, x1, y1, z2, c001, x1, y1, z1, c000, x2, y1, z1, c100, x2, y1, z2, c101);
        quad(buffer, m, x2, y1, z2, c101, x2, y1, z1, c100, x2, y2, z1, c110, x2, y2, z2, c111);
        quad(buffer, m, x1, y1, z1, c000, x1, y1, z2, c001, x1, y2, z2, c011, x1, y2, z1, c010);

        class_9801 built = buffer.method_60794();
        if (built != null) {
            class_286.method_43433(built);
            built.close();
        }
    }

    private int classicColorAt(float x, float y, float z, float cx, float cy, float cz,
                               float gx, float gy, float gz,
                               float time, int alpha, float phaseOffset) {

        float rx = x - cx;
        float ry = y - cy;
        float rz = z - cz;

        // For a unit box the offsets are ±0.5, so the dot stays below about 1. For example,
        // direction (1,0,0) at rx = 0.5 gives 0.5, which maps to 0.5 + 0.5 * 0.556 = 0.778.
        float dot = rx * gx + ry * gy + rz * gz;
        float dotMix = 0.5f + 0.5f * (dot / 0.9f);
        dotMix = Math.max(0f, Math.min(1f, dotMix));

        // Cycles once per 1/1.35 time units and shifts with x+y+z, so neighbouring corners shimmer
        // out of step.
        float shimmer = 0.5f + 0.5f * (float) Math.sin((time * 1.35f + (x + y + z) * 2.3f + phaseOffset) * Math.PI * 2.0);

        // The direction term weighs 65% and the shimmer 35%.
        float mix = 0.65f * dotMix + 0.35f * shimmer;
        mix = Math.max(0f, Math.min(1f, mix));

        // Volna (0..2)
        float waveMul = 1.0f;
        if (effects.isSelected("Волна")) {
            // The same wave rule as colorAt, but with slightly different time and position
            // factors, so the two fills ripple differently.
            float w = (float) (0.5 + 0.5 * Math.sin((time * 1.20f + x * 1.6f + y * 1.25f + z * 1.6f + phaseOffset) * Math.PI * 2.0));
            float s = Math.max(0f, waveStrength.get());
            waveMul = (1.0f - s * 0.5f) + s * w;
            if (waveMul < 0f) waveMul = 0f;
            if (waveMul > 1f) waveMul = 1f;
        }

        // Shimmer also trims alpha to between 85% and 100%, on top of the wave factor.
        int finalAlpha = Math.max(0, Math.min(255, Math.round(alpha * (0.85f + 0.15f * shimmer) * waveMul)));
        return resolveColor(finalAlpha, mix);
    }

    /* ================= FILL ================= */

    private void drawFilledFull(class_4587 matrices, float x1, float y1, float z1, float x2, float y2, float z2, float time, float pulseMul, float alphaMul) {
        // Scaled from 255 instead of fillOpacity, so with pulse and alphaMul at 1 this fill is
        // opaque.
        int alpha = (int) (255f * pulseMul * alphaMul); // полная непрозрачность
        alpha = Math.max(0, Math.min(255, alpha));

        RenderSystem.setShader(class_10142.field_53876);

        class_289 tessellator = class_289.method_1348();
        class_287 buffer = tessellator.method_60827(
                class_293.class_5596.field_27382,
                class_290.field_1576
        );

        Matrix4f m = matrices.method_23760().method_23761();

        int c000 = colorAt(x1, y1, z1, time, alpha, 0.0f);
        int c001 = colorAt(x1, y1, z2, time, alpha, 0.2f);
        int c010 = colorAt(x1, y2, z1, time, alpha, 0.4f);
        int c011 = colorAt(x1, y2, z2, time, alpha, 0.6f);
        int c100 = colorAt(x2, y1, z1, time, alpha, 0.8f);
        int c101 = colorAt(x2, y1, z2, time, alpha, 1.0f);
        int c110 = colorAt(x2, y2, z1, time, alpha, 1.2f);
        int c111 = colorAt(x2, y2, z2, time, alpha, 1.4f);

        quad(buffer, m, x1, y1, z2, c001, x2, y1, z2, c101, x2, y2, z2, c111, x1, y2, z2, c011);
        quad(buffer, m, x2, y1, z1, c100, x1, y1, z1, c000, x1, y2, z1, c010, x2, y2, z1, c110);
        quad(buffer, m, x1, y2, z1, c010, x1, y2, z2, c011, x2, y2, z2, c111, x2, y2, z1, c110);
        quad(buffer, m, x1, y1, z2, c001, x1, y1, z1, c000, x2, y1, z1, c100, x2, y1, z2, c101);
        quad(buffer, m, x2, y1, z2, c101, x2, y1, z1, c100, x2, y2, z1, c110, x2, y2, z2, c111);
        quad(buffer, m, x1, y1, z1, c000, x1, y1, z2, c001, x1, y2, z2, c011, x1, y2, z1, c010);

        class_9801 built = buffer.method_60794();
        if (built != null) {
            class_286.method_43433(built);
            built.close();
        }
    }

    private void drawFilled(class_4587 matrices,
                            float x1, float y1, float z1,
                            float x2, float y2, float z2,
                            float time, float pulseMul, float alphaMul, float opacity01) {

        // Uses the opacity argument instead of the slider. The fill-only hook passes 0.22, giving
        // (int) 26.4 = 26.
        int alpha = (int) (Math.max(0f, Math.min(1f, opacity01)) * 120f * pulseMul * alphaMul);
        alpha = Math.max(0, Math.min(255, alpha));

        RenderSystem.setShader(class_10142.field_53876);

        class_289 tessellator = class_289.method_1348();
        class_287 buffer = tessellator.method_60827(
                class_293.class_5596.field_27382,
                class_290.field_1576
        );

        Matrix4f m = matrices.method_23760().method_23761();

        int c000 = colorAt(x1, y1, z1, time, alpha, 0.0f);
        int c001 = colorAt(x1, y1, z2, time, alpha, 0.2f);
        int c010 = colorAt(x1, y2, z1, time, alpha, 0.4f);
        int c011 = colorAt(x1, y2, z2, time, alpha, 0.6f);
        int c100 = colorAt(x2, y1, z1, time, alpha, 0.8f);
        int c101 = colorAt(x2, y1, z2, time, alpha, 1.0f);
        int c110 = colorAt(x2, y2, z1, time, alpha, 1.2f);
        int c111 = colorAt(x2, y2, z2, time, alpha, 1.4f);

        quad(buffer, m, x1, y1, z2, c001, x2, y1, z2, c101, x2, y2, z2, c111, x1, y2, z2, c011);
        quad(buffer, m, x2, y1, z1, c100, x1, y1, z1, c000, x1, y2, z1, c010, x2, y2, z1, c110);
        quad(buffer, m, x1, y2, z1, c010, x1, y2, z2, c011, x2, y2, z2, c111, x2, y2, z1, c110);
        quad(buffer, m, x1, y1, z2, c001, x1, y1, z1, c000, x2, y1, z1, c100, x2, y1, z2, c101);
        quad(buffer, m, x2, y1, z2, c101, x2, y1, z1, c100, x2, y2, z1, c110, x2, y2, z2, c111);
        quad(buffer, m, x1, y1, z1, c000, x1, y1, z2, c001, x1, y2, z2, c011, x1, y2, z1, c010);

        class_9801 built = buffer.method_60794();
        if (built != null) {
            class_286.method_43433(built);
            built.close();
        }
    }

    /* ================= OUTLINE ================= */

    private void drawOutline(class_4587 matrices,
                             float x1, float y1, float z1,
                             float x2, float y2, float z2,
                             float time, float pulseMul, float alphaMul) {

        // Base alpha 200, scaled by pulse and caller alpha and rounded.
        float baseAlpha = 200f * pulseMul * alphaMul;
        int alpha = Math.max(0, Math.min(255, Math.round(baseAlpha)));

        float lw = outlineWidth.get();

        // Обводка пунктирными линиями с градиентным цветом.
        RenderSystem.setShader(class_10142.field_53864);
        RenderSystem.defaultBlendFunc();
        RenderSystem.lineWidth(Math.max(0.5f, lw));

        // The whole outline is drawn in one dashed pass with no phase shift.
        drawDashedOutlineInternal(matrices, x1, y1, z1, x2, y2, z2, time, alpha, 0.0f);
    }

    private void drawDashedOutlineInternal(class_4587 matrices,
                                           float x1, float y1, float z1,
                                           float x2, float y2, float z2,
                                           float time, int alpha, float phaseAdd) {

        alpha = Math.max(0, Math.min(255, alpha));

        class_289 tessellator = class_289.method_1348();
        class_287 buffer = tessellator.method_60827(class_293.class_5596.field_27377, class_290.field_29337);

        // 12 ребер куба
        float[][] edges = new float[][]{
                {x1, y1, z1, x2, y1, z1},
                {x2, y1, z1, x2, y1, z2},
                {x2, y1, z2, x1, y1, z2},
                {x1, y1, z2, x1, y1, z1},
                {x1, y2, z1, x2, y2, z1},
                {x2, y2, z1, x2, y2, z2},
                {x2, y2, z2, x1, y2, z2},
                {x1, y2, z2, x1, y2, z1},
                {x1, y1, z1, x1, y2, z1},
                {x2, y1, z1, x2, y2, z1},
                {x2, y1, z2, x2, y2, z2},
                {x1, y1, z2, x1, y2, z2}
        };

        // Пунктир: dash + gap
        float dashLen = 0.05f;
        // Each step is a 0.05 dash and a 0.04 gap, so dashes start every 0.09 along an edge.
        float gapLen = 0.04f;
        float segLen = dashLen + gapLen;

        for (int i = 0; i < edges.length; i++) {
            float ex1 = edges[i][0];
            float ey1 = edges[i][1];
            float ez1 = edges[i][2];
            float ex2 = edges[i][3];
            float ey2 = edges[i][4];
            float ez2 = edges[i][5];

            float dx = ex2 - ex1;
            float dy = ey2 - ey1;
            float dz = ez2 - ez1;
            float edgeLen = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
            // Edges shorter than 0.001 are skipped so the normalisation below never divides by
            // near zero.
            if (edgeLen < 0.001f) continue;

            float ndx = dx / edgeLen;
            float ndy = dy / edgeLen;
            float ndz = dz / edgeLen;

            float pos = 0f;
            // The final dash is cut off at the edge end. A 1.0024 edge gets 12 dashes starting at
            // 0, 0.09, up to 0.99, the last only about 0.012 long.
            while (pos < edgeLen) {
                float end = Math.min(pos + dashLen, edgeLen);

                float sx = ex1 + ndx * pos;
                float sy = ey1 + ndy * pos;
                float sz = ez1 + ndz * pos;
                float ex = ex1 + ndx * end;
                float ey = ey1 + ndy * end;
                float ez = ez1 + ndz * end;

                // Each edge's phase is i * 0.55, and a dash's far end is a further 0.8 ahead, so
                // colour runs along each dash.
                int c1 = colorAt(sx, sy, sz, time, alpha, i * 0.55f + phaseAdd);
                int c2 = colorAt(ex, ey, ez, time, alpha, i * 0.55f + 0.8f + phaseAdd);

                vertexLine(matrices, buffer, sx, sy, sz, ex, ey, ez, c1, c2);

                pos += segLen;
            }
        }

        class_9801 built = buffer.method_60794();
        if (built != null) {
            class_286.method_43433(built);
            built.close();
        }
    }

    /* ================= FILL ================= */

    private void drawFilled(class_4587 matrices,
                            float x1, float y1, float z1,
                            float x2, float y2, float z2,
                            float time, float pulseMul, float alphaMul) {

        // Reads the fillOpacity slider, clamped to 0..1, with a ceiling of 120 alpha.
        int alpha = (int) (Math.max(0f, Math.min(1f, fillOpacity.get())) * 120f * pulseMul * alphaMul);
        alpha = Math.max(0, Math.min(255, alpha));

        RenderSystem.setShader(class_10142.field_53876);

        class_289 tessellator = class_289.method_1348();
        class_287 buffer = tessellator.method_60827(
                class_293.class_5596.field_27382,
                class_290.field_1576
        );

        Matrix4f m = matrices.method_23760().method_23761();

        int c000 = colorAt(x1, y1, z1, time, alpha, 0.0f);
        int c001 = colorAt(x1, y1, z2, time, alpha, 0.2f);
        int c010 = colorAt(x1, y2, z1, time, alpha, 0.4f);
        int c011 = colorAt(x1, y2, z2, time, alpha, 0.6f);
        int c100 = colorAt(x2, y1, z1, time, alpha, 0.8f);
        int c101 = colorAt(x2, y1, z2, time, alpha, 1.0f);
        int c110 = colorAt(x2, y2, z1, time, alpha, 1.2f);
        int c111 = colorAt(x2, y2, z2, time, alpha, 1.4f);

        quad(buffer, m, x1, y1, z2, c001, x2, y1, z2, c101, x2, y2, z2, c111, x1, y2, z2, c011);
        quad(buffer, m, x2, y1, z1, c100, x1, y1, z1, c000, x1, y2, z1, c010, x2, y2, z1, c110);
        quad(buffer, m, x1, y2, z1, c010, x1, y2, z2, c011, x2, y2, z2, c111, x2, y2, z1, c110);
        quad(buffer, m, x1, y1, z2, c001, x1, y1, z1, c000, x2, y1, z1, c100, x2, y1, z2, c101);
        quad(buffer, m, x2, y1, z2, c101, x2, y1, z1, c100, x2, y2, z1, c110, x2, y2, z2, c111);
        quad(buffer, m, x1, y1, z1, c000, x1, y1, z2, c001, x1, y2, z2, c011, x1, y2, z1, c010);

        class_9801 built = buffer.method_60794();
        if (built != null) {
            class_286.method_43433(built);
            built.close();
        }
    }

    /**
     * Unpacks each colour int as ARGB, with alpha in the top byte and red, green and blue below.
     * The four vertices go out in the order given, one face per call.
     */
    private void quad(class_287 b, Matrix4f m,
                      float x1, float y1, float z1, int c1,
                      float x2, float y2, float z2, int c2,
                      float x3, float y3, float z3, int c3,
                      float x4, float y4, float z4, int c4) {

        b.method_22918(m, x1, y1, z1).method_1336(
                (c1 >> 16) & 255, (c1 >> 8) & 255, c1 & 255, (c1 >> 24) & 255
        );
        b.method_22918(m, x2, y2, z2).method_1336(
                (c2 >> 16) & 255, (c2 >> 8) & 255, c2 & 255, (c2 >> 24) & 255
        );
        b.method_22918(m, x3, y3, z3).method_1336(
                (c3 >> 16) & 255, (c3 >> 8) & 255, c3 & 255, (c3 >> 24) & 255
        );
        b.method_22918(m, x4, y4, z4).method_1336(
                (c4 >> 16) & 255, (c4 >> 8) & 255, c4 & 255, (c4 >> 24) & 255
        );
    }

    /* ================= COLORS ================= */

    private int colorAt(float x, float y, float z, float time, int alpha, float phaseOffset) {
        // Clamped so a negative tip alpha (alpha - 40) cannot reach the wave maths.
        alpha = Math.max(0, Math.min(255, alpha));

        float phase = time * 0.85f + phaseOffset;
        // "Перелив" adds a position term, so colour sweeps across the box; without it every point
        // shares one hue and differs only by its phase offset.
        if (effects.isSelected("Перелив")) {
            phase += x * 0.55f + y * 0.75f + z * 0.55f;
        }

        // The mix runs from 0 to 1 once per unit of phase.
        float mix = 0.5f + 0.5f * (float) Math.sin(phase * Math.PI * 2.0);

        // Volna (0..2)
        float waveMul = 1.0f;
        if (effects.isSelected("Волна")) {
            float w = (float) (0.5 + 0.5 * Math.sin((time * 1.15f + x * 1.7f + y * 1.3f + z * 1.7f + phaseOffset) * Math.PI * 2.0));
            float s = Math.max(0f, waveStrength.get());
            // At waveStrength 0 this is exactly 1, leaving alpha unchanged.
            waveMul = (1.0f - s * 0.5f) + s * w;
            if (waveMul < 0f) waveMul = 0f;
            if (waveMul > 1f) waveMul = 1f;
        }

        int finalAlpha = Math.max(0, Math.min(255, Math.round(alpha * waveMul)));
        return resolveColor(finalAlpha, mix);
    }

    /**
     * Clamps both inputs again because callers pass values that may already exceed the range.
     */
    private int resolveColor(int alpha, float mix01) {
        alpha = Math.max(0, Math.min(255, alpha));
        mix01 = Math.max(0f, Math.min(1f, mix01));

        // The custom colour is flat: mix01 is ignored, so only alpha animates in this mode.
        if (colorMode.is("Свой")) {
            int customRgb = customColor.get();
            int r1 = (customRgb >> 16) & 255;
            int g = (customRgb >> 8) & 255;
            int b = customRgb & 255;
            return ColorUtils.rgba(r1, g, b, alpha);
        }

        int c1 = Interface.firstColor.getInt();
        int c2 = Interface.twinColor.getInt();

        // Each channel is lerped and truncated. For example, red 255 to 0 at mix 0.25 gives (int)
        // 191.25 = 191.
        int r1 = (int) (ColorUtils.red(c1) + (ColorUtils.red(c2) - ColorUtils.red(c1)) * mix01);
        int g = (int) (ColorUtils.green(c1) + (ColorUtils.green(c2) - ColorUtils.green(c1)) * mix01);
        int b = (int) (ColorUtils.blue(c1) + (ColorUtils.blue(c2) - ColorUtils.blue(c1)) * mix01);

        return ColorUtils.rgba(r1, g, b, alpha);
    }

    /* ================= LINES ================= */

    private void vertexLine(class_4587 matrices, class_4588 buffer,
                            float x1, float y1, float z1,
                            float x2, float y2, float z2,
                            int color) {
        // A single colour is used for both ends of the segment.
        vertexLine(matrices, buffer, x1, y1, z1, x2, y2, z2, color, color);
    }

    private void vertexLine(class_4587 matrices, class_4588 buffer,
                            float x1, float y1, float z1,
                            float x2, float y2, float z2,
                            int c1, int c2) {

        // The matrix and the entry come from the same top of the stack, so positions and normals
        // use one transform.
        Matrix4f model = matrices.method_23760().method_23761();
        class_4587.class_4665 entry = matrices.method_23760();

        // Both vertices carry the segment's own unit direction as their normal.
        Vector3f normal = getNormal(x1, y1, z1, x2, y2, z2);

        buffer.method_22918(model, x1, y1, z1)
                .method_1336((c1 >> 16) & 255, (c1 >> 8) & 255, c1 & 255, (c1 >> 24) & 255)
                .method_60831(entry, normal.x(), normal.y(), normal.z());

        buffer.method_22918(model, x2, y2, z2)
                .method_1336((c2 >> 16) & 255, (c2 >> 8) & 255, c2 & 255, (c2 >> 24) & 255)
                .method_60831(entry, normal.x(), normal.y(), normal.z());
    }

    private Vector3f getNormal(float x1, float y1, float z1,
                               float x2, float y2, float z2) {
        float nx = x2 - x1;
        float ny = y2 - y1;
        float nz = z2 - z1;
        float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        // A zero-length segment gets divisor 1, so the result is a zero vector instead of NaN
        // components.
        if (len == 0f) len = 1f;
        return new Vector3f(nx / len, ny / len, nz / len);
    }
}
