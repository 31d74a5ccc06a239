/*
 * Cancels particle spawns at the head of addParticle by returning null, so no particle is built
 * and the caller gets null.
 */
package r.nexis.mixins.impl.render;

import net.minecraft.class_2394;
import net.minecraft.class_2960;
import net.minecraft.class_702;
import net.minecraft.class_703;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import r.nexis.functions.impl.render.NoExplosionEffects;
import r.nexis.functions.impl.render.TotemParticles;

/**
 * A particle about to be added: dropped when NoExplosionEffects suppresses it, and the vanilla totem
 * particles while TotemParticles hides them.
 */
@Mixin(class_702.class)
public class ParticleManagerMixin {
	@Inject(method = "addParticle(Lnet/minecraft/particle/ParticleEffect;DDDDDD)Lnet/minecraft/client/particle/Particle;",
			at = @At("HEAD"), cancellable = true)
	private void onAddParticle(class_2394 parameters, double x, double y, double z, double velocityX, double velocityY, double velocityZ,
							   CallbackInfoReturnable<class_703> cir) {
		// Looks up the registry id of the particle's type; a null id is handled on the next line,
		// so it never counts as a totem.
		class_2960 id = class_7923.field_41180.method_10221(parameters.method_10295());
		// Only the path is compared, so a totem_of_undying path in any namespace matches.
		boolean totem = id != null && id.method_12832().equals("totem_of_undying");
		// && binds tighter than ||, so TotemParticles is consulted only for totem particles, while
		// NoExplosionEffects is asked about every particle.
		if (NoExplosionEffects.suppress(parameters) || totem && TotemParticles.suppressVanillaTotemParticles()) {
			cir.setReturnValue(null);
		}
	}
}
