/*
 * Hooks several points of the game renderer. Just before the hand is drawn in renderWorld, it
 * posts EventRender.World with the camera view and the partial tick. The world's field of view and
 * the projection's aspect ratio pass through events, and a listener takes over a value only by
 * cancelling its event. NoRenderTweaks can skip the hurt tilt and zero the nausea value. Each hook
 * builds a fresh event per call.
 */
package r.nexis.mixins.impl.render;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_757;
import net.minecraft.class_9779;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import r.nexis.core.NexisKernel;
import r.nexis.events.render.EventAspectRatio;
import r.nexis.events.render.EventFov;
import r.nexis.events.render.EventRender;
import r.nexis.functions.impl.render.NoRenderTweaks;
import r.nexis.utils.render.world.RenderUtils;

/**
 * The world pass (EventRender.World, drawn at world coordinates in the camera's view, before the
 * hand), the rendered field of view (EventFov), the projection's aspect ratio (EventAspectRatio), and
 * NoRenderTweaks' hurt tilt and nausea.
 */
@Mixin(class_757.class)
public class GameRendererMixin {
	@Inject(method = "renderWorld", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/render/GameRenderer;renderHand(Lnet/minecraft/client/render/Camera;FLorg/joml/Matrix4f;)V"))
	private void onRenderWorld(class_9779 tickCounter, CallbackInfo ci) {
		// Posted before renderHand, so anything drawn by listeners is underneath the hand.
		NexisKernel.getEventBus().post(new EventRender.World(RenderUtils.cameraView(), tickCounter.method_60637(true)));
	}

	/**
	 * Only the world's field of view (changingFov); the hand keeps its own.
	 */
	@Inject(method = "getFov", at = @At("RETURN"), cancellable = true)
	private void onGetFov(class_4184 camera, float tickDelta, boolean changingFov, CallbackInfoReturnable<Float> cir) {
		// The hand's field of view is computed with changingFov false, so returning here keeps the
		// hand at the game's value.
		if (!changingFov) return;
		EventFov event = new EventFov();
		NexisKernel.getEventBus().post(event);
		// The event's value is cast to float for the return; an uncancelled event leaves the
		// game's result.
		if (event.isCancelled()) cir.setReturnValue((float) event.getFov());
	}

	/** NoRenderTweaks' hurt tilt: the view does not tilt while the player is hurt. */
	@Inject(method = "tiltViewWhenHurt", at = @At("HEAD"), cancellable = true)
	private void onTiltViewWhenHurt(class_4587 matrices, float tickDelta, CallbackInfo ci) {
		NoRenderTweaks noRender = NexisKernel.getFunctionManager().getNoRenderTweaks();
		// Cancelling at HEAD skips the whole method, so no hurt rotation reaches the matrices.
		if (noRender.isState() && noRender.hurtTilt.get()) ci.cancel();
	}

	/** NoRenderTweaks' nausea: the nausea's strength, which distorts the view, reads as none. */
	@ModifyExpressionValue(method = "renderWorld", at = @At(value = "INVOKE", target = "Lnet/minecraft/util/math/MathHelper;lerp(FFF)F"))
	private float onNauseaStrength(float strength) {
		NoRenderTweaks noRender = NexisKernel.getFunctionManager().getNoRenderTweaks();
		// No ordinal is given, so every MathHelper.lerp result inside renderWorld passes through
		// here and reads 0 while the option is on.
		return noRender.isState() && noRender.nausea.get() ? 0 : strength;
	}

	@Inject(method = "getBasicProjectionMatrix", at = @At("RETURN"), cancellable = true)
	private void onGetBasicProjectionMatrix(float fovDegrees, CallbackInfoReturnable<Matrix4f> cir) {
		EventAspectRatio event = new EventAspectRatio();
		NexisKernel.getEventBus().post(event);
		if (event.isCancelled()) {
			Matrix4f projection = cir.getReturnValue();
			// Rebuilds a plain perspective matrix from the same field of view with the event's
			// aspect ratio, reading the near and far planes back from the game's matrix.
			cir.setReturnValue(new Matrix4f().perspective((float) Math.toRadians(fovDegrees), event.getValue(),
					projection.perspectiveNear(), projection.perspectiveFar()));
		}
	}
}
