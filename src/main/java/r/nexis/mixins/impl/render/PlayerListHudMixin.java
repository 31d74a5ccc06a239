/*
 * Hooks the tab list render at the point where the header text is stored and hands back the same
 * value, so the header draws unchanged.
 */
package r.nexis.mixins.impl.render;

import net.minecraft.class_2561;
import net.minecraft.class_355;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_355.class)
public class PlayerListHudMixin {

    @ModifyVariable(method = "render", at = @At(value = "STORE", target = "Lnet/minecraft/client/network/ClientPlayNetworkHandler;getPlayerListHeader()Lnet/minecraft/text/Text;"))
    private class_2561 modifyTabListHeader(class_2561 original) {
        return original;
    }
 }
