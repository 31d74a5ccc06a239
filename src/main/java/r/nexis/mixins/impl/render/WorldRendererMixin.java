/*
 * Hooks two world-rendering methods of class_761 and skips them on client settings. The
 * targeted-block outline is skipped when BlockOverlay asks to suppress it, and weather is skipped
 * when the no-render feature has its weather option on. Both hooks use require = 0, so a target
 * that cannot be found does not stop loading and that hook just does nothing.
 */
package r.nexis.mixins.impl.render;

import net.minecraft.class_243;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_761;
import net.minecraft.class_9909;
import net.minecraft.class_9958;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import r.nexis.core.NexisKernel;
import r.nexis.functions.impl.render.BlockOverlay;
import r.nexis.functions.impl.render.NoRenderTweaks;

@Mixin(class_761.class)
public class WorldRendererMixin {
    @Inject(
            method = "renderTargetBlockOutline(Lnet/minecraft/client/render/Camera;Lnet/minecraft/client/render/VertexConsumerProvider$Immediate;Lnet/minecraft/client/util/math/MatrixStack;Z)V",
            at = @At("HEAD"),
            cancellable = true,
            require = 0
    )
    private void suppressVanillaTargetOutline(class_4184 camera, class_4597.class_4598 vertexConsumers, class_4587 matrices, boolean renderBlockOutline, CallbackInfo ci) {
        // Cancelling at the head skips the whole vanilla outline draw for this frame.
        if (BlockOverlay.suppressVanillaOutline()) {
            ci.cancel();
        }
    }
    @Inject(
            at = {@At("HEAD")},
            method = {"renderWeather"},
            cancellable = true,
            require = 0
    )
    private void noWeather(class_9909 frameGraphBuilder, class_243 pos, float tickDelta, class_9958 fog, CallbackInfo ci) {
        // With a null function manager the check falls through and weather renders normally.
        if (NexisKernel.getFunctionManager() != null) {
            NoRenderTweaks noRender = NexisKernel.getFunctionManager().getNoRenderTweaks();
            // All three must hold: the feature exists, it is enabled, and its weather option is
            // set.
            if (noRender != null
                    && noRender.isState()
                    && noRender.noWeather.get()) {
                ci.cancel();
            }
        }
    }
}
