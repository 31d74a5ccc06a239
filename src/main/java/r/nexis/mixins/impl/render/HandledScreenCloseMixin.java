/*
 * Hooks the start of close on handled screens. It posts EventCloseScreen, and a listener's cancel
 * returns from close before any of the method's own work runs.
 */
package r.nexis.mixins.impl.render;

import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import r.nexis.core.NexisKernel;
import r.nexis.events.packet.EventCloseScreen;
import r.nexis.utils.client.interfaces.IMinecraft;

/**
 * A handled screen about to close (EventCloseScreen); a listener that cancels it keeps the screen
 * open. The screen that closes is the open one.
 */
@Mixin(class_465.class)
public class HandledScreenCloseMixin implements IMinecraft {
	@Inject(method = "close", at = @At("HEAD"), cancellable = true)
	private void onClose(CallbackInfo ci) {
		EventCloseScreen event = new EventCloseScreen(mc.field_1755);
		NexisKernel.getEventBus().post(event);
		// Cancelling at HEAD skips the whole close method, so nothing of the close happens and the
		// screen stays as it was.
		if (event.isCancelled()) ci.cancel();
	}
}
