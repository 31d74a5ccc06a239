/*
 * Lets handlers override the local player's yaw and pitch for the length of one travel call, then
 * puts the real values back when it returns. The HEAD injection posts EventTravelRotation. Only if
 * a handler cancels it are the current angles saved in nexis$travelRotation and the event's angles
 * applied. The RETURN injection restores from that field and clears it, so the two injections must
 * pair up on each call.
 */
package r.nexis.mixins.impl.player;

import net.minecraft.class_1309;
import net.minecraft.class_243;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import r.nexis.core.NexisKernel;
import r.nexis.events.player.EventTravelRotation;
import r.nexis.utils.client.interfaces.IMinecraft;

@Mixin(class_1309.class)
public class LivingEntityMixin {
	/**
	 * Saved yaw and pitch, non-null only between a cancelled travel start and its return. Null
	 * means there is nothing to restore.
	 */
	@Unique
	private float[] nexis$travelRotation;

	/**
	 * While the local player travels (walks, swims or glides), a handler that cancels the event
	 * sets the yaw and pitch the movement uses; the player's own are back afterwards.
	 */
	@Inject(method = "travel", at = @At("HEAD"))
	private void onTravelStart(class_243 movementInput, CallbackInfo ci) {
		class_1309 entity = (class_1309) (Object) this;
		// Other living entities travel with their own rotation untouched.
		if (entity != IMinecraft.mc.field_1724) return;
		EventTravelRotation event = new EventTravelRotation(entity.method_36454(), entity.method_36455());
		NexisKernel.getEventBus().post(event);
		// Without a cancel the field stays null, so the matching return hook does nothing.
		if (!event.isCancelled()) return;
		// Saved before overwriting: index 0 is yaw and 1 is pitch, the order onTravelEnd reads
		// them back in.
		nexis$travelRotation = new float[]{entity.method_36454(), entity.method_36455()};
		entity.method_36456(event.getYaw());
		entity.method_36457(event.getPitch());
	}

	@Inject(method = "travel", at = @At("RETURN"))
	private void onTravelEnd(class_243 movementInput, CallbackInfo ci) {
		if (nexis$travelRotation == null) return;
		class_1309 entity = (class_1309) (Object) this;
		entity.method_36456(nexis$travelRotation[0]);
		entity.method_36457(nexis$travelRotation[1]);
		// Cleared so a later travel that is not overridden does not restore stale angles.
		nexis$travelRotation = null;
	}
}
