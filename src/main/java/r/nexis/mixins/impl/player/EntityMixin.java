/*
 * Replaces the entity's conversion of movement input into velocity with
 * RotationHelper.fixVelocity, and for the local player lets event handlers swap the result. Every
 * entity goes through fixVelocity with the same input, speed and yaw the game would have used.
 * Only the local player's result passes through EventFixVelocity, and whatever its getVelocity
 * gives after posting is returned.
 */
package r.nexis.mixins.impl.player;

import net.minecraft.class_1297;
import net.minecraft.class_243;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import r.nexis.core.NexisKernel;
import r.nexis.events.entity.EventFixVelocity;
import r.nexis.utils.client.interfaces.IMinecraft;
import r.nexis.utils.player.RotationHelper;

@Mixin(class_1297.class)
public class EntityMixin {
	/**
	 * The local player's movement input turned into velocity: handlers may replace it.
	 */
	@Redirect(method = "updateVelocity", at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/Entity;movementInputToVelocity(Lnet/minecraft/util/math/Vec3d;FF)Lnet/minecraft/util/math/Vec3d;"))
	private class_243 onMovementInputToVelocity(class_243 movementInput, float speed, float yaw) {
		class_243 velocity = RotationHelper.fixVelocity(yaw, movementInput, speed);
		// For any other entity the helper's result is returned without posting, so the event only
		// ever concerns the local player.
		if ((Object) this != IMinecraft.mc.field_1724) return velocity;
		EventFixVelocity event = new EventFixVelocity(movementInput, speed, yaw, velocity);
		NexisKernel.getEventBus().post(event);
		return event.getVelocity();
	}
}
