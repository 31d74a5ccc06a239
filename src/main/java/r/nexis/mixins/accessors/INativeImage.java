/*
 * Mixin accessor that reads class_1011's pointer field as a raw long.
 */
package r.nexis.mixins.accessors;

import net.minecraft.class_1011;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1011.class)
public interface INativeImage {
	@Accessor("pointer")
	long getPointer();
}
