package r.nexis.mixins.impl.client;

import net.minecraft.class_268;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_268.class)
public class TeamMixin {
}
