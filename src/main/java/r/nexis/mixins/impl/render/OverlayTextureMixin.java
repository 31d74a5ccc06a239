/*
 * Replaces the default overlay tint in the overlay texture with the HitColor colour when that
 * feature is on and applies to the part being drawn. The tint is rewritten once after construction
 * and again at the start of every setupOverlayColor call. reloadOverlay picks a colour from the
 * function manager and the current entity part. If that colour matches the last one written it
 * stops; otherwise it writes the colour straight into the image's native memory and uploads it.
 * lastAppliedColor is the only state kept between calls, and close clears it.
 */
package r.nexis.mixins.impl.render;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;
import java.nio.IntBuffer;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_4608;

import org.lwjgl.system.MemoryUtil;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import r.nexis.core.NexisKernel;
import r.nexis.functions.impl.render.HitColor;
import r.nexis.mixins.accessors.INativeImage;
import r.nexis.utils.render.CurrentEntityContext;

@Mixin(class_4608.class)
public abstract class OverlayTextureMixin {

    @Shadow @Final private class_1043 field_21013;

    /**
     * Starts at 0, so the first reload writes any non-zero colour.
     */
    @Unique private int lastAppliedColor = 0;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void onInit(CallbackInfo ci) {
        reloadOverlay();
    }

    @Inject(method = "close", at = @At("HEAD"))
    private void onClose(CallbackInfo ci) {
        // Clearing the stored colour makes the next reloadOverlay write and upload even if the
        // colour has not changed.
        lastAppliedColor = 0;
    }

    @Unique
    private static int toNativeImageColor(int red, int green, int blue, int alpha) {
        // Packs alpha, blue, green and red from the top byte down, storing 255 minus alpha; for
        // example red 255, green 0, blue 0, alpha 255 gives a = 0 and the result 0x000000FF.
        int a = 255 - alpha;
        return (a << 24) + (blue << 16) + (green << 8) + red;
    }

    @Unique
    private void reloadOverlay() {
        class_1011 nativeImage = field_21013.method_4525();
        if (nativeImage == null) return;

        int desiredColor;

        // If function manager isn't ready yet, use the default overlay colour
        if (NexisKernel.getFunctionManager() == null) {
            desiredColor = 0xB20000FF;
        } else {
            HitColor hitColor = NexisKernel.getFunctionManager().getHitColor();

            // Turned off => default overlay
            if (hitColor == null || !hitColor.isState()) {
                desiredColor = 0xB20000FF;
            } else {
                CurrentEntityContext.HitColorPart part = CurrentEntityContext.getHitColorPart();

                boolean allow = false;
                // With no entity-part context, either enabled part is enough; with a context, only
                // that part's flag counts, and any other part value gets the default colour.
                if (part == null) {
                    // No context; allow if either part is enabled
                    allow = hitColor.affectsSkin() || hitColor.affectsArmor();
                } else {
                    switch (part) {
                        case SKIN -> allow = hitColor.affectsSkin();
                        case ARMOR -> allow = hitColor.affectsArmor();
                        default -> allow = false;
                    }
                }

                if (allow) {
                    int c = hitColor.getHitColor();
                    // Color(int, true) reads the top byte as alpha, so getHitColor is treated as
                    // ARGB before repacking.
                    Color cc = new Color(c, true);
                    desiredColor = toNativeImageColor(cc.getRed(), cc.getGreen(), cc.getBlue(), cc.getAlpha());
                } else {
                    desiredColor = 0xB20000FF;
                }
            }
        }

        // Avoid re-upload if nothing changed
        if (desiredColor == lastAppliedColor) return;
        lastAppliedColor = desiredColor;

        // Write the colour into the top half of the overlay texture
        long ptr = ((INativeImage) nativeImage).getPointer();
        // A zero pointer means there is no native memory to write into.
        if (ptr == 0L) return;

        int w = nativeImage.method_4307();
        int h = nativeImage.method_4323();

        // The view covers exactly w * h ints, so the capacity check below keeps every write inside
        // the image.
        IntBuffer backingBuffer = MemoryUtil.memIntBuffer(ptr, w * h);

        // Only rows 0 to 7 of columns 0 to 15 are written, and the rest of the texture keeps its
        // contents; on a 16-wide image idx runs from 0 to 127.
        for (int y = 0; y < 16; ++y) {
            if (y < 8) {
                for (int x = 0; x < 16; ++x) {
                    int idx = x + y * w;
                    if (idx >= 0 && idx < backingBuffer.capacity()) {
                        backingBuffer.put(idx, desiredColor);
                    }
                }
            }
        }

        // The upload runs directly on the render thread; from any other thread it is queued with
        // recordRenderCall instead.
        if (RenderSystem.isOnRenderThread()) {
            field_21013.method_4524();
        } else {
            RenderSystem.recordRenderCall(field_21013::method_4524);
        }
    }

    /**
     * Reapplies the chosen overlay colour whenever the overlay colour is set up.
     */
    @Inject(method = "setupOverlayColor", at = @At("HEAD"))
    private void onSetupOverlayColor(CallbackInfo ci) {
        reloadOverlay();
    }
}
