package r.nexis.mixins.impl.client;

import net.minecraft.class_309;
import net.minecraft.class_3675;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import r.nexis.core.NexisKernel;
import r.nexis.events.client.EventKey;
import r.nexis.utils.client.interfaces.IMinecraft;

@Mixin(class_309.class)
public class KeyboardMixin implements IMinecraft {
	@Inject(at = @At("HEAD"), method = "onKey")
	public void onPressKey(long window, int key, int scancode, int action, int modifiers, CallbackInfo ci) {
		if (key == -1 || window != mc.method_22683().method_4490()) return;

		NexisKernel.getEventBus().post(new EventKey(mc.field_1755, class_3675.class_307.field_1668, key, action));
	}
}
