/*
 * Starts an open animation for the BetterMinecraft feature when the target's init finishes and
 * resets it when close runs. The shared state is the static fields on BetterMinecraft that both
 * hooks write.
 */
package r.nexis.mixins.impl.render;

import net.minecraft.class_332;
import net.minecraft.class_465;
import net.minecraft.class_490;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import r.nexis.core.NexisKernel;
import r.nexis.functions.impl.render.BetterMinecraft;

@Mixin(class_490.class)
public abstract class BetterMinecraftInventoryMixin extends class_465 {

    /**
     * Only satisfies the superclass constructor so the class compiles; the hooks never use these
     * null arguments.
     */
    public BetterMinecraftInventoryMixin() {
        super(null, null, null);
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void onInventoryOpen(CallbackInfo ci) {
        BetterMinecraft betterMc = NexisKernel.getFunctionManager().getBetterMinecraft();
        // Nothing happens if the feature is missing, switched off, or its inventoryAnimation
        // option is false.
        if (betterMc == null || !betterMc.isState() || !BetterMinecraft.inventoryAnimation.get()) return;
        
        // Запускаем анимацию открытия
        if (!BetterMinecraft.inventoryWasOpen) {
            // Guarded by inventoryWasOpen, so a second init before close keeps the first start
            // time instead of restarting the animation.
            BetterMinecraft.inventoryOpenTime = System.currentTimeMillis();
            BetterMinecraft.inventoryAnimationProgress = 0f;
            BetterMinecraft.inventoryWasOpen = true;
        }
    }

    @Inject(method = "render", at = @At("HEAD"))
    private void onInventoryRender(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
    }

    @Inject(method = "render", at = @At("RETURN"))
    private void afterInventoryRender(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
    }

    // Сброс состояния анимации при закрытии инвентаря; require = 0, чтобы не падало, если метода нет
    @Inject(method = "close", at = @At("HEAD"), require = 0)
    private void onInventoryClose(CallbackInfo ci) {
        // Clearing the flag lets the next init record a fresh start time and progress of 0.
        BetterMinecraft.inventoryWasOpen = false;
        BetterMinecraft.inventoryAnimationProgress = 0f;
    }
}
