/*
 * Wraps the target's render with BetterMinecraft's tab animation. At HEAD it calls method_22903,
 * applies an offset through method_46416 and, when faded, lowers the shader alpha. At RETURN it
 * undoes both. The two hooks run the same guards on the same alpha and offset values, so the
 * matrix calls pair up. A static flag records whether the shader color was changed.
 */
package r.nexis.mixins.impl.render;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_332;
import net.minecraft.class_355;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import r.nexis.core.NexisKernel;
import r.nexis.functions.impl.render.BetterMinecraft;

@Mixin(class_355.class)
public class BetterMinecraftTabMixin {

    /**
     * Set only when the HEAD hook changes the shader color, and cleared by the RETURN hook once
     * the color is restored.
     */
    private static boolean nexis$betterMinecraftTabColorApplied = false;


    @Inject(method = "render", at = @At("HEAD"), require = 0)
    private void onTabRenderStart(class_332 context, int scaledWindowWidth, class_269 scoreboard, class_266 objective, CallbackInfo ci) {
        BetterMinecraft betterMc = NexisKernel.getFunctionManager().getBetterMinecraft();
        if (betterMc == null || !betterMc.isState() || !BetterMinecraft.tabAnimation.get()) return;
        // The end hook repeats this check, so when the tab list should not render, neither hook
        // touches the matrices or the color.
        if (!BetterMinecraft.shouldRenderTabList()) return;
        
        float alpha = BetterMinecraft.getTabAnimationAlpha();
        float offset = BetterMinecraft.getTabAnimationOffset();
        

        // The matrix is only changed when there is something to apply. For example, alpha 1.0 with
        // offset 0 skips method_22903, and the same condition in onTabRenderEnd then skips
        // method_22909.
        if (alpha < 1.0f || offset != 0f) {
            class_4587 matrices = context.method_51448();
            matrices.method_22903();
            matrices.method_46416(0f, offset, 0f);
        }
        

        if (alpha < 1.0f) {
            // RenderSystem.setShaderColor multiplies later drawing by these values, so an alpha of
            // 0.5 draws the list at half opacity.
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, alpha);
            nexis$betterMinecraftTabColorApplied = true;
        }
    }

    @Inject(method = "render", at = @At("RETURN"), require = 0)
    private void onTabRenderEnd(class_332 context, int scaledWindowWidth, class_269 scoreboard, class_266 objective, CallbackInfo ci) {
        BetterMinecraft betterMc = NexisKernel.getFunctionManager().getBetterMinecraft();
        if (betterMc == null || !betterMc.isState() || !BetterMinecraft.tabAnimation.get()) return;
        if (!BetterMinecraft.shouldRenderTabList()) return;
        
        float alpha = BetterMinecraft.getTabAnimationAlpha();
        float offset = BetterMinecraft.getTabAnimationOffset();

        // Restores the color based on the flag, not on a recomputed alpha, so opaque white is
        // always restored once it was changed.
        if (nexis$betterMinecraftTabColorApplied) {
            nexis$betterMinecraftTabColorApplied = false;
            RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        }
        

        // This is the same condition as at HEAD, so method_22909 runs only when method_22903 ran.
        if (alpha < 1.0f || offset != 0f) {
            context.method_51448().method_22909();
        }
    }
}
