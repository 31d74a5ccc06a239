package r.nexis.mixins.impl.client;

import net.minecraft.class_743;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_743.class)
public abstract class PlayerInputMixin {
}
