package r.nexis.mixins.impl.player;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_1309;
import net.minecraft.class_1671;
import net.minecraft.class_243;
import net.minecraft.class_3532;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import r.nexis.core.NexisKernel;
import r.nexis.events.player.EventFireworkUse;
import r.nexis.events.player.EventRotationFix;
import r.nexis.utils.client.interfaces.IMinecraft;

@Mixin(class_1671.class)
public class FireworkRocketEntityMixin implements IMinecraft {
    @Shadow
    @Nullable
    private class_1309 field_7616;

    @WrapOperation(method = "tick",at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/LivingEntity;getVelocity()Lnet/minecraft/util/math/Vec3d;", ordinal = 0))
    public class_243 getVelocityHook(class_1309 instance, Operation<class_243> original) {
        if (field_7616 == mc.field_1724) {
            EventFireworkUse event = new EventFireworkUse(original.call(instance), instance.method_18798());
            NexisKernel.getEventBus().post(event);
            return event.isCancelled() ? event.getVector() : original.call(instance);
        }
        return original.call(instance);
    }
    @Inject(method = "tick", at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/projectile/FireworkRocketEntity;setVelocity(Lnet/minecraft/util/math/Vec3d;)V", shift = At.Shift.BEFORE))
    private void modifyFireworkVelocity(CallbackInfo ci) {
        class_1671 rocket = (class_1671) (Object) this;
        if (mc.field_1687 == null || mc.field_1724 == null) return;
        class_1309 shooter = rocket.method_24921() instanceof class_1309 ? (class_1309) rocket.method_24921() : null;
        if (shooter != null && shooter == mc.field_1724 && mc.field_1724.method_6128()) {
            EventRotationFix event = new EventRotationFix();
            NexisKernel.getEventBus().post(event);
            // Point the rocket along the (possibly overridden) look direction
            float yaw = event.isCancelled() ? event.getYaw() : mc.field_1724.method_36454();
            float pitch = event.isCancelled() ? event.getPitch() : mc.field_1724.method_36455();
            double x = -class_3532.method_15374((float) Math.toRadians(yaw)) * class_3532.method_15362((float) Math.toRadians(pitch));
            double y = -class_3532.method_15374((float) Math.toRadians(pitch));
            double z = class_3532.method_15362((float) Math.toRadians(yaw)) * class_3532.method_15362((float) Math.toRadians(pitch));
            class_243 direction = new class_243(x, y, z);
            float boost = 1;
            class_243 boostedVelocity = direction.method_1029().method_1021(boost);
            rocket.method_18799(boostedVelocity);
        }

    }
}
