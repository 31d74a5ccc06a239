package r.nexis.mixins.impl.player;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import r.nexis.core.NexisKernel;
import r.nexis.events.player.EventAttack;

@Mixin(class_1657.class)
public class PlayerEntityMixin {
    @Inject(method = "attack", at = @At("HEAD"), cancellable = true)
    public void onAttack(class_1297 target, CallbackInfo ci) {
        if (target instanceof class_1309 e) {
            EventAttack.Swing eventAttack = new EventAttack.Swing(e);
            NexisKernel.getEventBus().post(eventAttack);
            if(eventAttack.isCancelled()) ci.cancel();
        }
    }
}
