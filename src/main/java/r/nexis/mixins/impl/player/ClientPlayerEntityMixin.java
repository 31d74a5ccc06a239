/*
 * Turns the local player's tick and its movement-packet sending into events on the kernel's bus.
 * At the start of every tick it posts EventUpdate.Slow and then EventUpdate.Fast. Around
 * sendMovementPackets it posts EventSync before the method body and EventPostSync on return, so
 * listeners get a before and after pair for each call.
 */
package r.nexis.mixins.impl.player;

import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import r.nexis.core.NexisKernel;
import r.nexis.events.client.EventUpdate;
import r.nexis.events.packet.EventPostSync;
import r.nexis.events.packet.EventSync;

@Mixin(class_746.class)
public class ClientPlayerEntityMixin {
	@Inject(method = "tick", at = @At("HEAD"))
	private void onTick(CallbackInfo ci) {
		NexisKernel.getEventBus().post(new EventUpdate.Slow());
		// Posted right after Slow within the same tick, so both fire once per player tick and
		// always in this order.
		NexisKernel.getEventBus().post(new EventUpdate.Fast());
	}

	@Inject(method = "sendMovementPackets", at = @At("HEAD"))
	private void onSendMovementPackets(CallbackInfo ci) {
		NexisKernel.getEventBus().post(new EventSync());
	}

	@Inject(method = "sendMovementPackets", at = @At("RETURN"))
	private void onSentMovementPackets(CallbackInfo ci) {
		NexisKernel.getEventBus().post(new EventPostSync());
	}
}
