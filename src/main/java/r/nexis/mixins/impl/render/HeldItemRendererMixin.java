/*
 * Brackets every first-person item draw. At HEAD it posts EventHeldItemRenderer with the matrix
 * stack the item will be drawn with, so listeners can transform it before any drawing. At RETURN
 * it sets the shader colour back to opaque white. Neither hook cancels, so the item is always
 * drawn.
 */
package r.nexis.mixins.impl.render;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_759;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import r.nexis.core.NexisKernel;
import r.nexis.events.render.EventHeldItemRenderer;

/**
 * The first-person held item about to be drawn (EventHeldItemRenderer), with its matrix stack, and the
 * shader colour reset once it is drawn.
 */
@Mixin(class_759.class)
public class HeldItemRendererMixin {
	@Inject(method = "renderFirstPersonItem", at = @At("HEAD"))
	private void onRenderFirstPersonItem(class_742 player, float tickDelta, float pitch, class_1268 hand, float swingProgress,
										 class_1799 item, float equipProgress, class_4587 matrices, class_4597 vertexConsumers,
										 int light, CallbackInfo ci) {
		// Listeners get the same matrices object the method then draws with, so changes they make
		// to it apply to this item's draw.
		NexisKernel.getEventBus().post(new EventHeldItemRenderer(matrices));
	}

	/** The item is drawn: back to white, so HandShader's tint does not carry over into later rendering. */
	@Inject(method = "renderFirstPersonItem", at = @At("RETURN"))
	private void afterRenderFirstPersonItem(class_742 player, float tickDelta, float pitch, class_1268 hand, float swingProgress,
											class_1799 item, float equipProgress, class_4587 matrices, class_4597 vertexConsumers,
											int light, CallbackInfo ci) {
		// Injected at every return of the method, including early ones, so the reset happens
		// whatever path the draw took.
		RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
	}
}
