/*
 * Adds three behaviours to every handled container screen: a coloured backdrop behind slots whose
 * items are bound by ItemBind or FTHelper, an opening animation driven by BetterMinecraft, and
 * repeated transfer clicks for ItemScroller. The animation is split across render. The HEAD hook
 * pushes a matrix and sets shader alpha, recording each in a flag, and the RETURN hook undoes
 * exactly what the flags record. The slot-click logic also runs in the HEAD hook, throttled by a
 * shared stopwatch.
 */
package r.nexis.mixins.impl.render;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;

import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_3936;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_465;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import r.nexis.core.NexisKernel;
import r.nexis.functions.impl.player.FTHelper;
import r.nexis.functions.impl.render.BetterMinecraft;
import r.nexis.functions.impl.render.Widgets;
import r.nexis.functions.impl.utils.ItemBind;
import r.nexis.functions.impl.utils.ItemScroller;
import r.nexis.utils.client.interfaces.IMinecraft;
import r.nexis.utils.math.NewStopWatch;
import r.nexis.utils.player.PlayerUtils;
import r.nexis.utils.render.color.basic.ColorUtils;
import r.nexis.utils.render.shape.builders.Builder;
import r.nexis.utils.render.shape.builders.states.QuadColorState;
import r.nexis.utils.render.shape.builders.states.QuadRadiusState;
import r.nexis.utils.render.shape.builders.states.SizeState;

@Mixin(class_465.class)
public abstract class HandledScreenMixin<T extends class_1703> extends class_437 implements class_3936<T> {

    /**
     * Reset after each transfer click, so clicks repeat no faster than ItemScroller.getDelay()
     * allows.
     */
    @Unique private final NewStopWatch delayTimer = new NewStopWatch();
    /**
     * True only between the HEAD hook's push and the RETURN hook's pop, so the pop is skipped when
     * no push happened.
     */
    @Unique private boolean nexis$betterMinecraftMatricesPushed = false;
    @Unique private boolean nexis$betterMinecraftColorApplied = false;

    protected HandledScreenMixin(class_2561 title) {
        super(title);
    }

    @Shadow protected abstract boolean method_2387(class_1735 slot, double pointX, double pointY);

    @Shadow protected abstract void method_2383(class_1735 slot, int slotId, int button, class_1713 actionType);

    @Shadow protected int field_2776;
    @Shadow protected int field_2800;

    /**
     * With require = 0, Mixin skips this hook rather than failing if drawSlot isn't found. Each
     * guard returns early, so nothing is drawn unless Widgets and its highlight option are on and
     * at least one of ItemBind or FTHelper is enabled.
     */
    @Inject(method = "drawSlot", at = @At("HEAD"), require = 0)
    private void nexis$highlightBoundItemsInSlots(class_332 context, class_1735 slot, CallbackInfo ci) {
        if (slot == null || IMinecraft.mc.field_1724 == null || IMinecraft.mc.field_1687 == null) return;
        Widgets widgets = NexisKernel.getFunctionManager() != null ? NexisKernel.getFunctionManager().getWidgets() : null;
        if (widgets == null || !widgets.isState()) return;
        
        if (!widgets.elements.isSelected("Подсветка расходников")) return;

        FTHelper ft = NexisKernel.getFunctionManager().getFtHelper();
        ItemBind itemBind = NexisKernel.getFunctionManager().getItemBind();
        boolean hasFt = ft != null && ft.isState();
        boolean hasItemBind = itemBind != null && itemBind.isState();
        if (!hasFt && !hasItemBind) return;

        class_1799 stack;
        // Reading the stack is wrapped so that any throwable just skips the highlight for this
        // slot instead of breaking the slot draw.
        try {
            stack = slot.method_7677();
        } catch (Throwable ignored) {
            return;
        }
        if (stack == null || stack.method_7960()) return;

        boolean bound = false;
        Color base = null;
        boolean pulse = false;

        // ItemBind is checked first and wins when both modules bind the stack; FTHelper matches by
        // item type only.
        if (hasItemBind && itemBind.isStackBound(stack)) {
            bound = true;
            base = itemBind.getHighlightColor(stack);
            pulse = itemBind.isHighlightPulseEnabled();
        } else if (hasFt && ft.isItemBound(stack.method_7909())) {
            bound = true;
            base = ft.getHighlightColor(stack.method_7909());
            pulse = ft.isHighlightPulseEnabled();
        }

        if (!bound || base == null) return;

        // Alpha is 55% of the configured alpha, held between 40 and 180: 255 gives 140, while 50
        // gives 27, which is raised to 40.
        int a = (int) (base.getAlpha() * 0.55f);
        if (a < 40) a = 40;
        if (a > 180) a = 180;
        Color c = new Color(base.getRed(), base.getGreen(), base.getBlue(), a);

        Matrix4f matrix = context.method_51448().method_23760().method_23761();
        // An 18×18 square starting one pixel up and left of the slot leaves a one-pixel margin
        // around the 16×16 item.
        float sx = slot.field_7873 - 1;
        float sy = slot.field_7872 - 1;

        Builder.rectangle()
                .size(new SizeState(18, 18))
                .radius(new QuadRadiusState(4f))
                .color(new QuadColorState(pulse ? ColorUtils.pulse(c, 60) : c))
                .smoothness(4)
                .build()
                .render(matrix, sx, sy);

        // Resets blending, depth test and shader colour so the vanilla slot drawing that follows
        // this HEAD hook doesn't inherit whatever state the rectangle render left.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
    }

    @Inject(method = "render", at = @At(value = "HEAD"))
    private void drawScreenHook(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        BetterMinecraft betterMc = NexisKernel.getFunctionManager().getBetterMinecraft();
        if (betterMc != null && betterMc.isState() && BetterMinecraft.inventoryAnimation.get()) {
            float alpha = BetterMinecraft.getInventoryAnimationAlpha();
            float scale = BetterMinecraft.getInventoryAnimationScale();
            float offsetY = BetterMinecraft.getInventoryAnimationOffset();
            
            // Scaling is done about the screen centre by translating there, scaling, and
            // translating back. For example, scale 0.9 on a 480×270 screen keeps the point (240,
            // 135) fixed while everything else moves toward it.
            if (alpha < 1.0f || scale < 1.0f || offsetY != 0.0f) {
                class_4587 matrices = context.method_51448();
                matrices.method_22903();
                if (offsetY != 0.0f) {
                    matrices.method_22904(0, offsetY, 0);
                }
                float centerX = field_22789 / 2.0f;
                float centerY = field_22790 / 2.0f;
                matrices.method_46416(centerX, centerY, 0);
                matrices.method_22905(scale, scale, 1.0f);
                matrices.method_46416(-centerX, -centerY, 0);
                nexis$betterMinecraftMatricesPushed = true;
            }
            
            if (alpha < 1.0f) {
                RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, alpha);
                nexis$betterMinecraftColorApplied = true;
            }
        }

        for (int i1 = 0; i1 < IMinecraft.mc.field_1724.field_7512.field_7761.size(); i1++) {
            class_1735 slot = IMinecraft.mc.field_1724.field_7512.field_7761.get(i1);
            // Only the hovered slot holding a stack is clicked, and only while all of these hold:
            // ItemScroller is on, either shift key is held, NexisKernel.holdingMouse is set, and
            // the delay has run out. The player must also be standing still, or mc.field_1755 must
            // be null.
            if (method_2387(slot, mouseX, mouseY) && slot.method_7682()) {
                if (NexisKernel.getFunctionManager().getItemScroller().isState() && (class_3675.method_15987(IMinecraft.mc.method_22683().method_4490(), GLFW.GLFW_KEY_LEFT_SHIFT) || class_3675.method_15987(class_310.method_1551().method_22683().method_4490(), GLFW.GLFW_KEY_RIGHT_SHIFT)) && NexisKernel.holdingMouse && delayTimer.finished(ItemScroller.getDelay()) && (!PlayerUtils.isMoving() || IMinecraft.mc.field_1755 == null)) {
                    method_2383(slot, slot.field_7874, 0, class_1713.field_7794);
                    delayTimer.reset();
                }
            }
        }
    }
    
    @Inject(method = "render", at = @At(value = "RETURN"))
    private void drawScreenHookEnd(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Shader colour is reset before the pop. Each flag is cleared first so that a frame which
        // skips the HEAD work undoes nothing.
        if (nexis$betterMinecraftColorApplied) {
            nexis$betterMinecraftColorApplied = false;
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        }
        if (nexis$betterMinecraftMatricesPushed) {
            nexis$betterMinecraftMatricesPushed = false;
            context.method_51448().method_22909();
        }
    }

}
