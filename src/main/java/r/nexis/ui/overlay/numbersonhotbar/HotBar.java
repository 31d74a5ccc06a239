/*
 * Draws a replacement hotbar HUD: a 182×22 px glass bar near the bottom edge, a selector that
 * glides between the nine slots, optional per-slot highlight tints, the nine hotbar stacks, the
 * off-hand stack in a side box, and an attack-progress indicator. render is the single entry point
 * and calls the private helpers in a fixed order, so later layers cover earlier ones. The only
 * state kept between frames is the selector's eased position and the previous frame's time. Both
 * are updated on every render call, so the glide relies on the same instance being called each
 * frame.
 */
package r.nexis.ui.overlay.numbersonhotbar;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;

import net.minecraft.class_1044;
import net.minecraft.class_1306;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_4061;
import net.minecraft.class_4587;
import net.minecraft.class_9779;

import org.joml.Matrix4f;

import r.nexis.core.NexisKernel;
import r.nexis.events.render.EventRenderItemOverlay;
import r.nexis.functions.impl.player.FTHelper;
import r.nexis.functions.impl.render.Interface;
import r.nexis.functions.impl.render.Widgets;
import r.nexis.functions.impl.utils.ItemBind;
import r.nexis.utils.client.interfaces.IMinecraft;
import r.nexis.utils.render.LiquidGlass;
import r.nexis.utils.render.color.basic.ColorUtils;
import r.nexis.utils.render.shape.builders.Builder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;

public class HotBar {
    /**
     * Fractional slot index the selector is drawn at. It is eased toward the selected slot each
     * frame and kept within 0..8.
     */
    private float animatedSlot = 0f;
    /**
     * Wall-clock ms of the previous render call. A value of 0 marks that no frame has run yet,
     * which makes the first frame snap the selector instead of sliding it from slot 0.
     */
    private long lastAnimMs = 0L;

    /**
     * Tries to render custom potion texture if the item is a potion and a custom texture is provided.
     * @return true if custom texture was successfully rendered; false otherwise
     */
    private static boolean tryRenderCustomPotionIcon(class_332 context, class_1799 stack, int x, int y) {
        if (stack == null || stack.method_7960()) return false;
        // Only vanilla potions and talismans are handled
        if (!stack.method_31574(class_1802.field_8436) && !stack.method_31574(class_1802.field_8288)) return false;

        // Listeners on the event bus may attach a texture id to the event. With none attached the
        // method returns false, and the caller falls back to its regular item drawing.
        var event = new EventRenderItemOverlay(stack);
        NexisKernel.getEventBus().post(event);
        class_2960 textureId = event.getCustomTexture();
        if (textureId == null) return false;

        // The id is resolved through the client's texture manager, and a null result also falls
        // back to normal drawing.
        class_1044 tex = class_310.method_1551().method_1531().method_4619(textureId);
        if (tex == null) return false;

        // Slight upward Y offset
        int yy = y - 2;
        // The quad is drawn at depth 300 with depth testing on, using the current pose matrix. Any
        // translation the caller pushed for the slot position therefore also moves this icon.
        RenderSystem.enableDepthTest();
        Builder.texture()
                .size(new SizeState(16, 16))
                .radius(QuadRadiusState.NO_ROUND)
                .texture(0f, 0f, 1f, 1f, tex)
                .color(new QuadColorState(new Color(255, 255, 255, 255)))
                .build()
                .render(context.method_51448().method_23760().method_23761(), x, yy, 300f);
        return true;
    }
    
    /**
     * Draws a 3 px-rounded gradient outline 0.8 px outside the given box on every side; e.g. an
     * 18×18 box at (100, 50) yields a 19.6×19.6 outline at (99.2, 49.2). Opacity scales with
     * alpha: 150×alpha for the theme corners and 80×alpha for the dark grey ones.
     */
    private static void renderLiquidGlassBorder(float x, float y, float width, float height, float alpha) {
        float thickness = 0.8f; 
        float radius = 3f;
        
        Color tl = new Color(
            ColorUtils.red(Interface.firstColor.getInt()),
            ColorUtils.green(Interface.firstColor.getInt()),
            ColorUtils.blue(Interface.firstColor.getInt()),
            (int)(150 * alpha) 
        );
        
        Color tr = new Color(22, 22, 22, (int)(80 * alpha)); 
        Color bl = new Color(22, 22, 22, (int)(80 * alpha)); 
        
        Color br = new Color(
            ColorUtils.red(Interface.twinColor.getInt()),
            ColorUtils.green(Interface.twinColor.getInt()),
            ColorUtils.blue(Interface.twinColor.getInt()),
            (int)(150 * alpha) 
        );
        
        // Colours go in as tl, tr, br, bl, so the first and twin theme colours sit on opposite
        // corners.
        Builder.border()
                .size(new SizeState(width + thickness * 2, height + thickness * 2))
                .radius(new QuadRadiusState(radius))
                .color(new QuadColorState(tl, tr, br, bl))
                .build()
                .render(x - thickness, y - thickness);
    }

    public void render(class_332 context, class_9779 tickCounter, class_329 inGameHudInstance) {
        class_1657 playerEntity = IMinecraft.mc.field_1724;
        if (playerEntity == null) return;

        int scaledWidth = context.method_51421();
        int scaledHeight = context.method_51443();
        int centerX = scaledWidth / 2;
        float hotbarWidth = 182;
        float hotbarHeight = 22;
        float hotbarX = centerX - hotbarWidth / 2f;
        // The bar's top edge sits 2 px above the screen bottom minus its height; e.g. an 854×240
        // screen gives centerX 427, hotbarX 336 and hotbarY 216.
        float hotbarY = scaledHeight - hotbarHeight - 2;

        // Background (через LiquidGlass.panel)
        Matrix4f matrix = context.method_51448().method_23760().method_23761();
        LiquidGlass
                .panel(matrix, hotbarX, hotbarY, hotbarWidth, hotbarHeight, new QuadRadiusState(3f), 1.0f);

        // Clamping to 0..8 keeps an out-of-range index from pushing the selector past the ninth
        // slot.
        int selectedSlot = playerEntity.method_31548().field_7545;
        if (selectedSlot < 0) selectedSlot = 0;
        if (selectedSlot > 8) selectedSlot = 8;

        // Smooth selection highlight (lerp across slots)
        long nowMs = System.currentTimeMillis();
        // On the very first frame the timer starts now and the selector jumps straight to the
        // selected slot.
        if (lastAnimMs == 0L) { lastAnimMs = nowMs; animatedSlot = selectedSlot; }
        float dt = (nowMs - lastAnimMs) / 1000f;
        lastAnimMs = nowMs;
        // Frame time is bounded to 0..0.1 s, so a clock step backwards cannot reverse the motion.
        // A long pause moves at most about 75% of the remaining distance in one frame.
        if (dt < 0f) dt = 0f; if (dt > 0.1f) dt = 0.1f;
        float target = (float) selectedSlot;
        float delta = target - animatedSlot;
        // Exponential smoothing per-frame
        float speed = 14.0f; // скорость сглаживания (выше — быстрее)
        // k = 1 − e^(−14·dt) is the share of the remaining gap covered this frame, independent of
        // frame rate. At 60 fps (dt ≈ 0.0167) k ≈ 0.21, so going from slot 0 to slot 4 reaches
        // about 0.83 after one frame.
        float k = 1f - (float) Math.exp(-speed * dt);
        animatedSlot += delta * k;
        if (animatedSlot < 0f) animatedSlot = 0f; 
        if (animatedSlot > 8f) animatedSlot = 8f;

        // Slots are 20 px apart starting 1 px inside the bar; a fractional slot of 2.5 puts the
        // selector at hotbarX + 51, halfway between slots 2 and 3.
        float selectedX = hotbarX + 1 + animatedSlot * 20;

        float colorAnimationDuration = 2.0f;
        float elapsedTime = System.nanoTime() / 1_000_000_000.0f;
        // t follows a sine with a 2 s period mapped into 0..1. r, g and b blend linearly from the
        // first theme colour (t = 0) to the twin colour (t = 1); e.g. reds of 200 and 100 at t =
        // 0.5 give 150. The same values tint the attack indicator fill.
        float t = (float) (Math.sin(2 * Math.PI * elapsedTime / colorAnimationDuration) + 1) / 2;
        int r = (int) (ColorUtils.red(Interface.firstColor.getInt()) + (ColorUtils.red(Interface.twinColor.getInt()) - ColorUtils.red(Interface.firstColor.getInt())) * t);
        int g = (int) (ColorUtils.green(Interface.firstColor.getInt()) + (ColorUtils.green(Interface.twinColor.getInt()) - ColorUtils.green(Interface.firstColor.getInt())) * t);
        int b = (int) (ColorUtils.blue(Interface.firstColor.getInt()) + (ColorUtils.blue(Interface.twinColor.getInt()) - ColorUtils.blue(Interface.firstColor.getInt())) * t);

        // Glass effect for selector (use unified LiquidGlass panel)
        LiquidGlass
                .panel(matrix, selectedX, hotbarY + 1, 20, 20, new QuadRadiusState(3.2f), 0.85f);
        // Основа селектора (полупрозрачная заливка, цвет плавно переливается между цветами темы)
        Builder.rectangle()
                .size(new SizeState(20, 20))
                .radius(new QuadRadiusState(3.2f))
                .color(new QuadColorState(new Color(r, g, b, 24)))
                .build()
                .render(matrix, selectedX, hotbarY + 1);

        // Эффект мигания/подсветки предметов (FTHelper / ItemBind) — поверх стекла селектора, до отрисовки предметов
        renderBlinkingItemEffects(context, matrix, hotbarX + 1, hotbarY + 1);

        int l = 1;
        for (int m = 0; m < 9; ++m) {
            // Each item sits 2 px inside its 20 px slot, i.e. 3 px from the bar's left and top
            // edges.
            float itemX = hotbarX + 3 + m * 20;
            float itemY = hotbarY + 3;
            class_1799 stack = playerEntity.method_31548().field_7547.get(m);

            class_4587 matrix1 = context.method_51448();
            // The pose is pushed, translated to the slot (truncated to whole pixels) and popped
            // after drawing. Each stack is therefore drawn at 0,0 in its own slot space, and the
            // offset does not carry into the next iteration.
            matrix1.method_22903();
            matrix1.method_46416((int) itemX, (int) itemY, 0);
            matrix1.method_22905(1.0f, 1.0f, 1.0f);
            // A custom potion icon replaces the normal item drawing when one is supplied, while
            // the method_51431 call after the branch runs either way.
            if (!tryRenderCustomPotionIcon(context, stack, 0, 0)) {
                context.method_51427(stack, 0, 0);
            }
            context.method_51431(IMinecraft.mc.field_1772, stack, 0, 0);
            matrix1.method_22909();
        }

        class_1799 offHandStack = playerEntity.method_6079();
        // The off-hand box and stack are skipped entirely when method_7960 reports true for the
        // off-hand stack.
        if (!offHandStack.method_7960()) {
            // Сторона оффхенда должна совпадать с положением индикатора атаки:
            // если рука правая -> левый бокс, если левая -> правый бокс.
            float offHandSlotX = (playerEntity.method_6068() == class_1306.field_6183)
                    ? hotbarX - 24f // по индикатору: правая рука -> левый бокс
                    : hotbarX + hotbarWidth + 4f; // левая рука -> правый бокс
            float offHandItemX = offHandSlotX + 3;
            float offHandItemY = hotbarY + 3;

            LiquidGlass
                    .panel(matrix, offHandSlotX, hotbarY, 22, 22, new QuadRadiusState(3f), 1.0f);

            class_4587 matrix1 = context.method_51448();
            matrix1.method_22903();
            matrix1.method_46416((int) offHandItemX, (int) offHandItemY, 0);
            matrix1.method_22905(1.0f, 1.0f, 1.0f);
            if (!tryRenderCustomPotionIcon(context, offHandStack, 0, 0)) {
                context.method_51427(offHandStack, 0, 0);
            }
            context.method_51431(IMinecraft.mc.field_1772, offHandStack, 0, 0);
            matrix1.method_22909();
        }

        // The indicator appears only while this option equals class_4061.field_18153 and progress
        // is below 1, so it disappears once the value reaches 1.
        if (IMinecraft.mc.field_1690.method_42565().method_41753() == class_4061.field_18153) {
            float attackProgress = playerEntity.method_7261(0.0F);
            if (attackProgress < 1.0F) {
                // располагаем у основной руки: правая -> слева, левая -> справа
                float indicatorX = (playerEntity.method_6068() == class_1306.field_6183)
                        ? hotbarX - 20f - 6f
                        : hotbarX + hotbarWidth + 6f;
                int indicatorY = (int) (hotbarY + 2f);
                // The fill grows upward from the box bottom with a 1 px side inset. For example,
                // progress 0.5 gives progressHeight 9, which draws a 16×7 bar from indicatorY + 10
                // down to indicatorY + 17.
                int progressHeight = (int) (attackProgress * 18);

                // The outline is drawn first, then the dark 18×18 backing, then the fill, so each
                // later shape covers the one before.
                renderLiquidGlassBorder(indicatorX, indicatorY, 18, 18, 1.0f);
                Builder.rectangle()
                        .size(new SizeState(18, 18))
                        .radius(new QuadRadiusState(5.5f))
                        .color(new QuadColorState(new Color(3, 3, 4, 180)))
                        .build()
                        .render(matrix, indicatorX, indicatorY);

                Builder.rectangle()
                        .size(new SizeState(16, progressHeight - 2))
                        .radius(new QuadRadiusState(3f))
                        .color(new QuadColorState(new Color(r, g, b, 220)))
                        .build()
                        .render(matrix, indicatorX + 1, indicatorY + 18 - progressHeight + 1);
            }
        }
    }

    /**
     * Tints each hotbar slot whose stack is bound in ItemBind or FTHelper. It runs only when
     * Widgets is enabled, its "Подсветка расходников" element is selected and at least one of the
     * two modules is on.
     */
    private void renderBlinkingItemEffects(class_332 context, Matrix4f matrix, float hotbarX, float hotbarY) {
        if (IMinecraft.mc.field_1724 == null || IMinecraft.mc.field_1687 == null) return;

        // Проверяем, включен ли Widgets и его настройка
        Widgets widgets = NexisKernel.getFunctionManager() != null ? NexisKernel.getFunctionManager().getWidgets() : null;
        if (widgets == null || !widgets.isState()) return;

        var selected = widgets.elements.isSelected("Подсветка расходников");
        if (!selected) return;

        FTHelper ft = NexisKernel.getFunctionManager() != null ? NexisKernel.getFunctionManager().getFtHelper() : null;
        ItemBind itemBind = NexisKernel.getFunctionManager() != null ? NexisKernel.getFunctionManager().getItemBind() : null;
        boolean hasFt = ft != null && ft.isState();
        boolean hasItemBind = itemBind != null && itemBind.isState();
        if (!hasFt && !hasItemBind) return;

        // Depth testing is off while the tints are drawn and is switched back on at the end. The
        // continue paths inside the loop never skip that re-enable.
        RenderSystem.disableDepthTest();

        for (int i = 0; i < 9; i++) {
            var itemStack = IMinecraft.mc.field_1724.method_31548().method_5438(i);
            if (itemStack == null || itemStack.method_7960()) continue;

            boolean bound = false;
            java.awt.Color base = null;
            boolean pulse = false;

            // ItemBind is asked first and checks the whole stack, while FTHelper is asked about
            // the stack's method_7909 value only when ItemBind does not claim it. When both match,
            // ItemBind's colour and pulse setting win.
            if (hasItemBind && itemBind.isStackBound(itemStack)) {
                bound = true;
                base = itemBind.getHighlightColor(itemStack);
                pulse = itemBind.isHighlightPulseEnabled();
            } else if (hasFt && ft.isItemBound(itemStack.method_7909())) {
                bound = true;
                base = ft.getHighlightColor(itemStack.method_7909());
                pulse = ft.isHighlightPulseEnabled();
            }

            if (!bound || base == null) continue;

            // Если у цвета нулевая альфа, используем 155
            int alpha = base.getAlpha();
            if (alpha <= 0) alpha = 155;
            java.awt.Color blinkBase = new java.awt.Color(base.getRed(), base.getGreen(), base.getBlue(), alpha);

            if (blinkBase == null) continue;

            // Рисуем прямоугольник на слоте (точно под координаты слота)
            float slotX = hotbarX + i * 20;
            Builder.rectangle()
                    .size(new SizeState(20, 20))
                    .radius(new QuadRadiusState(1f))
                    // Пульсация, если она включена, иначе постоянная заливка
                    .color(new QuadColorState(pulse ? ColorUtils.pulse(blinkBase, 50) : blinkBase))
                    .build()
                    .render(matrix, slotX, hotbarY);
        }

        RenderSystem.enableDepthTest();
    }
}
