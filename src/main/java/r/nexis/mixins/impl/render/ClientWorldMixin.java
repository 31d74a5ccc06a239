/*
 * After the game computes the sky colour, replaces the returned value with WorldTweaker's colour
 * when the function exists, is on and gives something other than -1. The null checks let the hook
 * run before the function manager or WorldTweaker exists, leaving the game's value.
 */
package r.nexis.mixins.impl.render;

import net.minecraft.class_243;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import r.nexis.core.NexisKernel;
import r.nexis.functions.api.FunctionManager;

/**
 * The sky colour: WorldTweaker's while it is on and gives one (-1 means its custom sky is off).
 */
@Mixin(class_638.class)
public class ClientWorldMixin {
	@Inject(method = "getSkyColor", at = @At("RETURN"), cancellable = true)
	private void onGetSkyColor(class_243 cameraPos, float tickDelta, CallbackInfoReturnable<Integer> cir) {
		FunctionManager fm = NexisKernel.getFunctionManager();
		if (fm == null || fm.getWorldTweaker() == null || !fm.getWorldTweaker().isState()) return;
		int sky = fm.getWorldTweaker().getSkyColor();
		// Any int other than -1 replaces the game's colour, including one whose upper byte is
		// zero.
		if (sky != -1) cir.setReturnValue(sky);
	}
}
