package r.nexis.mixins.impl.player;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.minecraft.class_10185;
import net.minecraft.class_3532;
import net.minecraft.class_743;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import r.nexis.core.NexisKernel;
import r.nexis.events.player.EventMoveInput;
import r.nexis.events.player.EventSprint;
import r.nexis.utils.client.interfaces.IMinecraft;
import r.nexis.utils.player.rotation.CorrectionType;
import r.nexis.utils.player.rotation.RotationEvent;
import r.nexis.utils.player.rotation.RotationTask;

@Mixin(class_743.class)
public class KeyboardInputMixin {
    @ModifyExpressionValue(method = "tick", at = @At(value = "NEW", target = "(ZZZZZZZ)Lnet/minecraft/util/PlayerInput;"))
    private class_10185 modifyInput(class_10185 original) {
        class_746 player = IMinecraft.mc.field_1724;
        if (player == null) {
            return original;
        }
        EventMoveInput event = new EventMoveInput();
        event.setSneaking(original.comp_3164());
        NexisKernel.getEventBus().post(event);
        EventSprint eventS = new EventSprint(original.comp_3165());
        NexisKernel.getEventBus().post(eventS);

        boolean shouldCorrect = event.isNeedFix() && RotationTask.isRotating() && !player.method_3144();
        float yaw = shouldCorrect ? event.getYaw() : player.method_36454();

        if (shouldCorrect && !Float.isNaN(yaw)) {
            RotationEvent rot = new RotationEvent(IMinecraft.mc.field_1724.method_36454(), IMinecraft.mc.field_1724.method_36455(), CorrectionType.FREE);
            NexisKernel.getEventBus().post(rot);

            // Rotate the movement input by the yaw difference so movement follows the corrected rotation
            float z = class_743.method_40218(original.comp_3159(), original.comp_3160());
            float x = class_743.method_40218(original.comp_3161(), original.comp_3162());
            float deltaYaw = rot.getCorrectionType() == CorrectionType.TARGET ? (Float.isNaN(event.getTargetYaw()) ? player.method_36454() - yaw : event.getTargetYaw() - yaw) : player.method_36454() - yaw;
            float newX = x * class_3532.method_15362(deltaYaw * (float)(Math.PI / 180)) - z * class_3532.method_15374(deltaYaw * (float)(Math.PI / 180));
            float newZ = z * class_3532.method_15362(deltaYaw * (float)(Math.PI / 180)) + x * class_3532.method_15374(deltaYaw * (float)(Math.PI / 180));

            float movementSideways = Math.round(newX);
            float movementForward = Math.round(newZ);
            return new class_10185(
                    movementForward > 0, movementForward < 0, movementSideways > 0, movementSideways < 0,
                    original.comp_3163(), event.sneaking, eventS.isSprinting()
            );
        }

        return new class_10185(
                original.comp_3159(), original.comp_3160(), original.comp_3161(), original.comp_3162(),
                original.comp_3163(), event.sneaking, eventS.isSprinting()
        );
    }
    @Inject(method = "tick", at = @At("RETURN"), cancellable = true)
    public void onTick(CallbackInfo ci) {
        EventMoveInput eventMoveInput = new EventMoveInput();
        eventMoveInput.setSneaking(IMinecraft.mc.field_1724 != null && IMinecraft.mc.field_1724.method_5715());
        NexisKernel.getEventBus().post(eventMoveInput);
        if (eventMoveInput.isCancelled()) ci.cancel();
    }
}
