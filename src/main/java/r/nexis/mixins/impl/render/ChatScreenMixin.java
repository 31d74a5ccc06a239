/*
 * Draws the HUD context menu above the chat screen after everything else on it has rendered,
 * wrapping the current draw context and tick delta in a screen render event for
 * Interface.renderHudContextMenu.
 */
package r.nexis.mixins.impl.render;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_408;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import r.nexis.events.render.EventRender;
import r.nexis.functions.impl.render.Interface;
import r.nexis.utils.render.world.RenderUtils;

@Mixin(class_408.class)
public abstract class ChatScreenMixin extends class_437 {

    protected ChatScreenMixin(class_2561 title) {
        super(title);
    }

    @Unique
    private static final int nexis$chatButtonsY = 4;

    @Inject(method = "init", at = @At("TAIL"))
    private void nexis$initButtons(CallbackInfo ci) {
    }

    @Inject(method = "render", at = @At("TAIL"))
    private void nexis$renderHudMenuOnTop(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        EventRender.Screen screenEvent = new EventRender.Screen(context, RenderUtils.getTickDelta());
        // Depth testing is off only while the menu draws, so earlier screen draws cannot hide it,
        // and is turned back on for the rendering that follows.
        RenderSystem.disableDepthTest();
        Interface.renderHudContextMenu(screenEvent);
        RenderSystem.enableDepthTest();
    }

}
