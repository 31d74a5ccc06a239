package r.nexis.mixins.impl.client;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import r.nexis.core.NexisKernel;
import r.nexis.events.render.EventWorldChange;

@Mixin(class_310.class)
public class MinecraftClientMixin {
	/** A world is joined: on joining a server and on moving to another dimension. */
	@Inject(method = "joinWorld", at = @At("TAIL"))
	private void nexis$onJoinWorld(CallbackInfo ci) {
		NexisKernel.getEventBus().post(new EventWorldChange());
	}
}
