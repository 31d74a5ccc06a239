/*
 * Ties living-entity rendering to CurrentEntityContext and to the BabyBoy and BigHead functions.
 * updateRenderState records the entity and resets the hit part to SKIN. For the local player it
 * also posts EventLEntityRender and, when shouldRender is set, swaps in the event's rotation until
 * the method returns. scale reads the recorded entity to resize players, the head is rescaled
 * right after setAngles, and render's return clears the context. Because scale has only the render
 * state, it depends on updateRenderState having recorded the same entity first.
 */
package r.nexis.mixins.impl.render;

import net.minecraft.class_10042;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_572;
import net.minecraft.class_583;
import net.minecraft.class_630;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import r.nexis.core.NexisKernel;
import r.nexis.events.render.EventLEntityRender;
import r.nexis.functions.impl.render.BabyBoy;
import r.nexis.functions.impl.render.BigHead;
import r.nexis.utils.client.interfaces.IMinecraft;
import r.nexis.utils.render.CurrentEntityContext;

@Mixin(class_922.class)
public class LivingEntityRendererMixin {
	/**
	 * This renderer's model, shadowed so onModelPosed can check whether it is a biped and reach
	 * its head part.
	 */
	@Shadow
	protected class_583 field_4737;

	/**
	 * The local player's six saved angles between the start and the return of updateRenderState.
	 * It is per renderer instance and null when nothing was swapped.
	 */
	@Unique
	private float[] nexis$rotation;

	/**
	 * Records the entity being drawn for the hit colour, and lets handlers give the local player's
	 * model another rotation: it is set on the player while the render state is filled, then put back.
	 */
	@Inject(method = "updateRenderState(Lnet/minecraft/entity/LivingEntity;Lnet/minecraft/client/render/entity/state/LivingEntityRenderState;F)V", at = @At("HEAD"))
	private void onUpdateRenderStateStart(class_1309 entity, class_10042 state, float tickDelta, CallbackInfo ci) {
		CurrentEntityContext.set(entity);
		CurrentEntityContext.setHitColorPart(CurrentEntityContext.HitColorPart.SKIN);
		// Only the local player's rotation can be replaced; other entities are just recorded.
		if (entity != IMinecraft.mc.field_1724) return;
		EventLEntityRender event = new EventLEntityRender();
		event.setLivingEntity(entity);
		// The partial tick is stored statically on the event class, not on this event instance.
		EventLEntityRender.setTicks(tickDelta);
		NexisKernel.getEventBus().post(event);
		// shouldRender is a static flag read after listeners run; false leaves the real angles in
		// place and the field null.
		if (!EventLEntityRender.shouldRender) return;
		// Saved in the order of the event's yaw, previous yaw, pitch, previous pitch, body yaw and
		// previous body yaw, the same order restored below.
		nexis$rotation = new float[]{entity.field_6241, entity.field_6259, entity.method_36455(), entity.field_6004, entity.field_6283, entity.field_6220};
		entity.field_6241 = event.getYaw();
		entity.field_6259 = event.getPrevYaw();
		entity.method_36457(event.getPitch());
		entity.field_6004 = event.getPrevPitch();
		entity.field_6283 = event.getBodyYaw();
		entity.field_6220 = event.getPrevBodyYaw();
	}

	@Inject(method = "updateRenderState(Lnet/minecraft/entity/LivingEntity;Lnet/minecraft/client/render/entity/state/LivingEntityRenderState;F)V", at = @At("RETURN"))
	private void onUpdateRenderStateEnd(class_1309 entity, class_10042 state, float tickDelta, CallbackInfo ci) {
		// Null means the start hook swapped nothing, either because the entity was not the local
		// player or because shouldRender was false.
		if (nexis$rotation == null) return;
		entity.field_6241 = nexis$rotation[0];
		entity.field_6259 = nexis$rotation[1];
		entity.method_36457(nexis$rotation[2]);
		entity.field_6004 = nexis$rotation[3];
		entity.field_6283 = nexis$rotation[4];
		entity.field_6220 = nexis$rotation[5];
		// Cleared so the next entity drawn by this renderer is not given these angles.
		nexis$rotation = null;
	}

	/** BabyBoy: the local player's model (every player's while "Только себя" is off) drawn at its scale. */
	@Inject(method = "scale", at = @At("HEAD"))
	private void onScale(class_10042 state, class_4587 matrices, CallbackInfo ci) {
		// The entity recorded by updateRenderState, since this method receives only the render
		// state.
		class_1309 entity = CurrentEntityContext.get();
		if (!NexisKernel.getFunctionManager().getBabyBoy().isState() || !(entity instanceof class_1657)) return;
		// Players other than the local one are skipped only while onlySelf is on.
		if (entity != IMinecraft.mc.field_1724 && BabyBoy.onlySelf.get()) return;
		float scale = BabyBoy.scale.get();
		// Scales all three axes of the passed stack by one factor, so 0.5 draws the model at half
		// size.
		matrices.method_22905(scale, scale, scale);
	}

	/** BigHead: the posed model's head at its scale. */
	@Inject(method = "render(Lnet/minecraft/client/render/entity/state/LivingEntityRenderState;Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V",
			at = @At(value = "INVOKE", target = "Lnet/minecraft/client/render/entity/model/EntityModel;setAngles(Lnet/minecraft/client/render/entity/state/EntityRenderState;)V", shift = At.Shift.AFTER))
	private void onModelPosed(class_10042 state, class_4587 matrices, class_4597 vertexConsumers, int light, CallbackInfo ci) {
		// Only biped models have the head part used here; other models are left alone.
		if (!NexisKernel.getFunctionManager().getBigHead().isState() || !(field_4737 instanceof class_572 biped)) return;
		class_630 head = biped.field_3398;
		// Sets the head part's three scale fields to one value after posing, so this draw uses the
		// BigHead scale.
		head.field_37938 = head.field_37939 = head.field_37940 = BigHead.scale.get();
	}

	@Inject(method = "render(Lnet/minecraft/client/render/entity/state/LivingEntityRenderState;Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V", at = @At("RETURN"))
	private void onRenderEnd(CallbackInfo ci) {
		// Cleared after each render, so a later scale call does not read the entity from this
		// draw.
		CurrentEntityContext.clear();
	}
}
