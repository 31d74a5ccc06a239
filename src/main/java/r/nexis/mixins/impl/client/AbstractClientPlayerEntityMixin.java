package r.nexis.mixins.impl.client;

import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_742.class)
public class AbstractClientPlayerEntityMixin {
}
