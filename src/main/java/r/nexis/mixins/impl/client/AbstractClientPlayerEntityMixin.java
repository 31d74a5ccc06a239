package r.nexis.mixins.impl.client;

import net.minecraft.class_2960;
import net.minecraft.class_742;
import net.minecraft.class_8685;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import r.nexis.core.NexisKernel;
import r.nexis.functions.api.FunctionManager;
import r.nexis.utils.client.interfaces.IMinecraft;

/**
 * While Cape is on, the local player's skin textures carry the client's cape.
 */
@Mixin(class_742.class)
public class AbstractClientPlayerEntityMixin {
	@Unique
	private static final class_2960 nexis$CAPE = class_2960.method_60655("cascadevisual", "textures/cape.png");

	@Inject(method = "getSkinTextures", at = @At("RETURN"), cancellable = true)
	private void onGetSkinTextures(CallbackInfoReturnable<class_8685> cir) {
		FunctionManager fm = NexisKernel.getFunctionManager();
		if (fm == null || fm.getCape() == null || !fm.getCape().isState() || IMinecraft.mc.field_1724 == null) return;
		if (!((class_742) (Object) this).method_5667().equals(IMinecraft.mc.field_1724.method_5667())) return;
		class_8685 skin = cir.getReturnValue();
		cir.setReturnValue(new class_8685(skin.comp_1626(), skin.comp_1911(), nexis$CAPE, skin.comp_1628(), skin.comp_1629(), skin.comp_1630()));
	}
}
