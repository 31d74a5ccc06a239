/*
 * Changes the camera's update so that free-look angles win. CameraTweaks' free look is tried
 * first, then FreeLook, and either replaces the arguments to setRotation. After setPos, an
 * EventCamera is posted. If a listener cancels it and the focused entity is a class_746 in third
 * person, onupdate applies its own rotation and distance and then cancels the rest of update.
 */
package r.nexis.mixins.impl.render;

import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

import r.nexis.core.NexisKernel;
import r.nexis.events.render.EventCamera;
import r.nexis.functions.api.FunctionManager;

@Mixin(value = class_4184.class)
public abstract class CameraMixin {

    @Shadow private boolean field_18719;
    /**
     * These shadowed methods are called directly by onupdate to set the rotation, move the camera
     * and compute the distance.
     */
    @Shadow protected abstract void method_19325(float yaw, float pitch);
    @Shadow protected abstract void method_19324(float dx, float dy, float dz);
    @Shadow protected abstract float method_19318(float distance);

    @Inject(method = "update", at = @At("TAIL"))
    private void updateHook(class_1922 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView, float tickDelta, CallbackInfo ci) {

    }


    /**
     * While free look is active, the camera rotation comes from CameraTweaks (or FreeLook) instead
     * of the focused entity.
     */
    @ModifyArgs(method = "update", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/render/Camera;setRotation(FF)V"))
    private void setRotationHook(Args args) {
        FunctionManager fm = NexisKernel.getFunctionManager();
        // CameraTweaks is checked before FreeLook, so it takes precedence when both are active.
        // The values are set in yaw, pitch order, matching setRotation's arguments.
        if (fm != null && fm.getCameraTweaks() != null && fm.getCameraTweaks().isFreeLookActive()) {
            args.setAll(fm.getCameraTweaks().getFreeLookYaw(), fm.getCameraTweaks().getFreeLookPitch());
        } else if (fm != null && fm.getFreeLook() != null && fm.getFreeLook().isActive()) {
            args.setAll(fm.getFreeLook().getYaw(), fm.getFreeLook().getPitch());
        }
    }
    @ModifyArgs(method = "update", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/render/Camera;setPos(DDD)V"))
    private void setPosHook(Args args) {
    }



    @Inject(method = "update", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/render/Camera;setPos(DDD)V", shift = At.Shift.AFTER), cancellable = true)
    private void onupdate(class_1922 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView, float tickDelta, CallbackInfo ci) {
        // 4.0F is the distance the event starts with; onupdate reads it back through getDistance
        // after posting.
        EventCamera event = new EventCamera(4.0F);
        NexisKernel.getEventBus().post(event);
        if (event.isCancelled() && focusedEntity instanceof class_746 player) {
            // Outside third person, or when method_6113 is true, vanilla update continues after
            // setPos.
            if (!player.method_6113() && thirdPerson) {
                float pitch;
                float yaw;
                FunctionManager fm = NexisKernel.getFunctionManager();
                if (fm != null && fm.getCameraTweaks() != null && fm.getCameraTweaks().isFreeLookActive()) {
                    pitch = fm.getCameraTweaks().getFreeLookPitch();
                    yaw = fm.getCameraTweaks().getFreeLookYaw();
                    // Inverse view mirrors the angles. For example, yaw 30 and pitch 20 become yaw
                    // -150 and pitch -20.
                    pitch = inverseView ? - pitch : pitch;
                    yaw-= inverseView ? 180 : 0;
                } else if (fm != null && fm.getFreeLook() != null && fm.getFreeLook().isActive()) {
                    pitch = inverseView ? -fm.getFreeLook().getPitch() : fm.getFreeLook().getPitch();
                    yaw = fm.getFreeLook().getYaw() - (inverseView ? 180 : 0);
                } else {
                    // With no free look active, the angles come from
                    // class_310.method_1551().field_1724, not from the focusedEntity parameter.
                    pitch = class_310.method_1551().field_1724.method_36455();
                    yaw = class_310.method_1551().field_1724.method_36454();
                    pitch = inverseView ? - pitch : pitch;
                    yaw-= inverseView ? 180 : 0;
                }
                float distance = event.getDistance();
                method_19325(yaw, pitch);
                // The move uses the negative of method_19318's result on the first axis only.
                method_19324(-method_19318(distance), 0.0F, 0.0F);
                // Cancelling skips the rest of vanilla update, so only this rotation and offset
                // take effect.
                ci.cancel();
            }
        }
    }

}
