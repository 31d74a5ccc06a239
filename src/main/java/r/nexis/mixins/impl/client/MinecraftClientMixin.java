/*
 * Hooks the client class at two points, both at the tail and so after the game's own work. The end
 * of joinWorld posts an EventWorldChange. The end of every client tick hands PacketThrottle one
 * value read from the network handler and one read from the world.
 */
package r.nexis.mixins.impl.client;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import r.nexis.core.NexisKernel;
import r.nexis.events.render.EventWorldChange;
import r.nexis.utils.client.PacketThrottle;

@Mixin(class_310.class)
public class MinecraftClientMixin {
	/** A world is joined: on joining a server and on moving to another dimension. */
	@Inject(method = "joinWorld", at = @At("TAIL"))
	private void nexis$onJoinWorld(CallbackInfo ci) {
		NexisKernel.getEventBus().post(new EventWorldChange());
	}

	/** The client tick's end: slot clicks that PacketThrottle held back go out. */
	@Inject(method = "tick", at = @At("TAIL"))
	private void nexis$onTick(CallbackInfo ci) {
		class_310 client = (class_310) (Object) this;
		// Both objects are read from the client each tick and can be null before a game is joined
		// or after leaving, so the throttle is only ticked while both exist.
		if (client.method_1562() != null && client.field_1687 != null) {
			PacketThrottle.onTick(client.method_1562().method_48296(), client.field_1687.method_8510());
		}
	}
}
