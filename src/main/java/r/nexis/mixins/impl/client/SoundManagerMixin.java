/*
 * Before the sound manager plays a sound instance, posts an EventPlaySound built from four values
 * read off that instance. The injection is at HEAD and is not cancellable, so listeners can
 * observe the sound but cannot stop it from playing.
 */
package r.nexis.mixins.impl.client;

import net.minecraft.class_1113;
import net.minecraft.class_1144;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import r.nexis.core.NexisKernel;
import r.nexis.events.client.EventPlaySound;

@Mixin(class_1144.class)
public class SoundManagerMixin {
	@Inject(method = "play(Lnet/minecraft/client/sound/SoundInstance;)V", at = @At("HEAD"))
	private void nexis$onPlay(class_1113 sound, CallbackInfo ci) {
		NexisKernel.getEventBus().post(new EventPlaySound(sound.method_4775(), sound.method_4784(), sound.method_4779(), sound.method_4778()));
	}
}
