/*
 * Posts a fresh EventWorldLoad on the kernel's event bus at the tail of onGameJoin. Listeners
 * therefore run only after the game's own join handling has finished, once per join.
 */
package r.nexis.mixins.impl.client;

import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import r.nexis.core.NexisKernel;
import r.nexis.events.client.EventWorldLoad;

@Mixin(class_634.class)
public class ClientPlayNetworkHandlerJoinMixin {
	@Inject(method = "onGameJoin", at = @At("TAIL"))
	private void nexis$onGameJoin(CallbackInfo ci) {
		NexisKernel.getEventBus().post(new EventWorldLoad());
	}
}
