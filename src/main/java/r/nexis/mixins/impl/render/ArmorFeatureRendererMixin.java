/*
 * Marks in CurrentEntityContext which part of an entity is being drawn, so the hit colour can tell
 * armour from skin. The armour feature's render sets ARMOR at its start and SKIN at every return.
 */
package r.nexis.mixins.impl.render;

import net.minecraft.class_970;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import r.nexis.utils.render.CurrentEntityContext;

@Mixin(class_970.class)
public class ArmorFeatureRendererMixin {
	/** While the armour is drawn, the hit colour applies to the armour part. */
	@Inject(method = "render", at = @At("HEAD"))
	private void onRenderStart(CallbackInfo ci) {
		CurrentEntityContext.setHitColorPart(CurrentEntityContext.HitColorPart.ARMOR);
	}

	@Inject(method = "render", at = @At("RETURN"))
	private void onRenderEnd(CallbackInfo ci) {
		// Set back to SKIN rather than to a saved value; LivingEntityRendererMixin also starts
		// every entity at SKIN.
		CurrentEntityContext.setHitColorPart(CurrentEntityContext.HitColorPart.SKIN);
	}
}
