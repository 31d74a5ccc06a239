/*
 * Mixes into the splash overlay class_425, exposing its private progress, timing, reload, callback
 * and flag fields through shadows. It also adds a pulse animation, a fly-up animation and a flag.
 * The render hook at the head has an empty body and never calls cancel, so the vanilla render runs
 * after it.
 */
package r.nexis.mixins.impl.render.containers;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.class_332;
import net.minecraft.class_4011;
import net.minecraft.class_4071;
import net.minecraft.class_425;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import r.nexis.utils.math.animations.Animation;
import r.nexis.utils.math.animations.Easing;

@Mixin(class_425.class)
public abstract class SplashOverlayMixin extends class_4071 {

    @Shadow private float field_17770;
    @Shadow private long field_17771;
    @Shadow private long field_18220;
    @Shadow private class_4011 field_17767;
    @Shadow private Consumer<Optional<Throwable>> field_18218;
    @Shadow private boolean field_18219;

    private final Animation logoPulseAnimation = new Animation(2000, 1.0, true, Easing.BOTH_SINE);

    private final Animation logoFlyUpAnimation = new Animation(600, 1.0, false, Easing.EASE_OUT_CUBIC);

    private boolean startedFlyUp = false;

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void onRender(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
    }
}
