package r.nexis.mixins.impl.render;

import net.minecraft.class_702;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_702.class)
public class ParticleManagerMixin {
}
