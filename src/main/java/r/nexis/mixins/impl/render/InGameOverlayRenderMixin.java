/*
 * Lets the NoRenderTweaks function suppress first-person overlays by cancelling their render
 * methods at HEAD. Each working hook first checks that the function manager and the NoRenderTweaks
 * module exist. It then cancels only when the module is on and its matching toggle is set;
 * otherwise vanilla drawing goes ahead.
 */
package r.nexis.mixins.impl.render;

import net.minecraft.class_1058;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4603;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import r.nexis.core.NexisKernel;

@Mixin(class_4603.class)
public class InGameOverlayRenderMixin {

        @Inject(at = @At(value = "HEAD"), method = "renderInWallOverlay", cancellable = true)
        private static void noBlockOverlay(class_1058 sprite, class_4587 matrices, class_4597 vertexConsumers, CallbackInfo ci) {
        }

        @Inject(at = @At(value = "HEAD"), method = "renderFireOverlay", cancellable = true)
        private static void noFireOverlay(class_4587 matrices, class_4597 vertexConsumers, CallbackInfo ci) {
                // Both null checks come first, so the hook does nothing, rather than throwing,
                // whenever the manager or the module is absent.
                if (NexisKernel.getFunctionManager() != null && NexisKernel.getFunctionManager().getNoRenderTweaks() != null) {
                        if (NexisKernel.getFunctionManager().getNoRenderTweaks().isState() && 
                            NexisKernel.getFunctionManager().getNoRenderTweaks().fireOverlay.get()) {
                                ci.cancel();
                        }
                }
        }

        // Frostbite (powdered snow) overlay cancellation.
        @Inject(at = @At(value = "HEAD"), method = "renderPowderedSnowOverlay", cancellable = true, require = 0)
        private static void noFrostbiteOverlay(class_4587 matrices, class_4597 vertexConsumers, CallbackInfo ci) {
                // Same gating as the fire hook, but it reads frostbiteOverlay. With require = 0 on
                // this injection, loading continues if the target method is absent.
                if (NexisKernel.getFunctionManager() != null && NexisKernel.getFunctionManager().getNoRenderTweaks() != null) {
                        if (NexisKernel.getFunctionManager().getNoRenderTweaks().isState() && 
                            NexisKernel.getFunctionManager().getNoRenderTweaks().frostbiteOverlay.get()) {
                                ci.cancel();
                        }
                }
        }

}
