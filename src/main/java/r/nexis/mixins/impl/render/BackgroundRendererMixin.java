/*
 * Rewrites the first float argument of applyFog, and the colour vector passed with it, when a
 * listener cancels the posted EventFog. An uncancelled event returns the argument as the game
 * computed it and leaves the colour alone.
 */
package r.nexis.mixins.impl.render;

import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.class_758;

import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import r.nexis.core.NexisKernel;
import r.nexis.events.render.EventFog;

/**
 * The fog (EventFog): a listener that cancels it gives the distance the fog ends at and its colour.
 */
@Mixin(class_758.class)
public class BackgroundRendererMixin {
	@ModifyVariable(method = "applyFog", at = @At("HEAD"), argsOnly = true, ordinal = 0)
	private static float onApplyFog(float viewDistance, @Local(argsOnly = true) Vector4f color) {
		EventFog event = new EventFog();
		NexisKernel.getEventBus().post(event);
		if (!event.isCancelled()) return viewDistance;
		int argb = event.getColor();
		// Unpacks an ARGB int into 0..1 floats. For example 0x80FF0000 gives red 1.0, green 0,
		// blue 0 and alpha 128/255, about 0.5. The unsigned shift keeps alpha non-negative.
		color.set((argb >> 16 & 0xFF) / 255f, (argb >> 8 & 0xFF) / 255f, (argb & 0xFF) / 255f, (argb >>> 24) / 255f);
		return event.getDistance();
	}
}
