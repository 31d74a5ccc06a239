/*
 * Cancels drawing a block when NoRenderTweaks is on with its grass option set and the path string
 * of the block's id is short_grass or tall_grass. The check runs at HEAD of renderBlock for every
 * block drawn. The function and option are therefore tested first, so the id lookup only happens
 * while grass hiding is enabled.
 */
package r.nexis.mixins.impl.render;

import net.minecraft.class_1920;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_5819;
import net.minecraft.class_776;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import r.nexis.core.NexisKernel;
import r.nexis.functions.impl.render.NoRenderTweaks;

/**
 * A block about to be drawn into the world's mesh: short and tall grass are skipped while
 * NoRenderTweaks hides grass.
 */
@Mixin(class_776.class)
public class BlockRenderManagerMixin {
	@Inject(method = "renderBlock", at = @At("HEAD"), cancellable = true)
	private void onRenderBlock(class_2680 state, class_2338 pos, class_1920 world, class_4587 matrices, class_4588 vertexConsumer,
							   boolean cull, class_5819 random, CallbackInfo ci) {
		NoRenderTweaks noRender = NexisKernel.getFunctionManager().getNoRenderTweaks();
		if (!noRender.isState() || !noRender.grass.get()) return;
		// Only the path string is compared, by exact, case-sensitive equality with the two names
		// below.
		String block = class_7923.field_41175.method_10221(state.method_26204()).method_12832();
		if (block.equals("short_grass") || block.equals("tall_grass")) ci.cancel();
	}
}
