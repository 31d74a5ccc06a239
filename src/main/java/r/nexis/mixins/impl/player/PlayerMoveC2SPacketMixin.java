package r.nexis.mixins.impl.player;

import net.minecraft.class_2828;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import r.nexis.core.NexisKernel;
import r.nexis.events.player.EventRotationFix;

@Mixin(class_2828.class)
public class PlayerMoveC2SPacketMixin{
    @Mutable
    @Final
    @Shadow
    protected float field_12887;

    @Mutable
    @Final
    @Shadow
    public float field_12885;
    @Inject(method = "<init>", at = @At("RETURN"))
    private void onInit(double x, double y, double z, float yaw, float pitch, boolean onGround, boolean horizontalCollision, boolean changePosition, boolean changeLook, CallbackInfo ci) {
        EventRotationFix event = new EventRotationFix();
        NexisKernel.getEventBus().post(event);
        if (event.isCancelled()) {
            this.field_12887 = event.getYaw();
            this.field_12885 = event.getPitch();
        }
    }
}
