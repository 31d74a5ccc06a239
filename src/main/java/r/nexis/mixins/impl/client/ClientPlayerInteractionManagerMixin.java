package r.nexis.mixins.impl.client;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1934;
import net.minecraft.class_2596;
import net.minecraft.class_2886;
import net.minecraft.class_636;
import net.minecraft.class_638;
import net.minecraft.class_7204;

import org.apache.commons.lang3.mutable.MutableObject;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import r.nexis.core.NexisKernel;
import r.nexis.events.player.EventClickSlot;
import r.nexis.events.player.EventRotationFix;
import r.nexis.utils.client.interfaces.IMinecraft;

@Mixin(class_636.class)
public class ClientPlayerInteractionManagerMixin implements IMinecraft {

	@Shadow
	private class_1934 field_3719;

	@Shadow
	private void method_2911() {
	}

	@Shadow
	private void method_41931(class_638 world, class_7204 packetCreator) {
	}

	@Inject(method = "clickSlot", at = @At("HEAD"), cancellable = true)
	public void clickSlotHook(int syncId, int slotId, int button, class_1713 actionType, class_1657 player, CallbackInfo info) {
		EventClickSlot event = new EventClickSlot(syncId, slotId, button, actionType);
		NexisKernel.getEventBus().post(event);
		if (event.isCancelled())
			info.cancel();
	}

	@Inject(at = @At("HEAD"), cancellable = true, method = "interactItem")
	public void interactItem(class_1657 player, class_1268 hand, CallbackInfoReturnable<class_1269> cir) {
		EventRotationFix eventItemUseFix = new EventRotationFix();
		NexisKernel.getEventBus().post(eventItemUseFix);
		if (!eventItemUseFix.cancelled) return;


		if (this.field_3719 == class_1934.field_9219) {
			cir.setReturnValue(class_1269.field_5811);
		} else {
			method_2911();
			MutableObject<class_1269> mutableObject = new MutableObject<>();
			method_41931(mc.field_1687, sequence -> {
				float packetYaw = eventItemUseFix.getYaw();
				float packetPitch = eventItemUseFix.getPitch();

				class_2886 playerInteractItemC2SPacket = new class_2886(hand, sequence, packetYaw, packetPitch);
				class_1799 itemStack = player.method_5998(hand);
				if (player.method_7357().method_7904(itemStack)) {
					mutableObject.setValue(class_1269.field_5811);
					return (class_2596) playerInteractItemC2SPacket;
				} else {
					class_1269 actionResult2 = itemStack.method_7913(mc.field_1687, player, hand);
					if (actionResult2.method_23665()) {
						class_1799 itemStack2 = player.method_5998(hand);
						if (itemStack2 != itemStack) {
							player.method_6122(hand, itemStack2);
						}
					}

					mutableObject.setValue(actionResult2);
					return (class_2596) playerInteractItemC2SPacket;
				}
			});
			cir.setReturnValue(mutableObject.getValue());
		}
	}
}
