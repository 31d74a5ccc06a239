/*
 * Recolors armor feature layers on hurt entities while HitColor is on. The hook replaces the
 * second int argument of the feature render method and consults CurrentEntityContext for which
 * part and which entity are being drawn.
 */
package r.nexis.mixins.impl.render;

import net.minecraft.class_1309;
import net.minecraft.class_3887;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import r.nexis.core.NexisKernel;
import r.nexis.functions.impl.render.HitColor;
import r.nexis.utils.render.CurrentEntityContext;

@Mixin(class_3887.class)
public class FeatureRendererHitColorMixin {
    /**
     * With require = 0, a missing target method makes Mixin skip this hook instead of failing. Any
     * failed check returns the incoming value unchanged; only armor parts of an entity whose
     * field_6235 is above zero, with armor enabled in HitColor, get the hit color.
     */
    @ModifyVariable(
            method = "render(Lnet/minecraft/client/render/entity/model/EntityModel;Lnet/minecraft/util/Identifier;Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;ILnet/minecraft/client/render/entity/state/LivingEntityRenderState;I)V",
            at = @At("HEAD"),
            ordinal = 1,
            argsOnly = true,
            require = 0
    )
    private static int nexis$hitColorModifyFeatureColor(int color) {
        if (NexisKernel.getFunctionManager() == null) return color;
        HitColor hitColor = NexisKernel.getFunctionManager().getHitColor();
        if (hitColor == null || !hitColor.isState()) return color;

        CurrentEntityContext.HitColorPart part = CurrentEntityContext.getHitColorPart();
        if (part != CurrentEntityContext.HitColorPart.ARMOR) return color;
        if (!hitColor.affectsArmor()) return color;

        class_1309 entity = CurrentEntityContext.get();
        if (entity == null) return color;
        if (entity.field_6235 <= 0) return color;

        return hitColor.getHitColor();
    }
}
