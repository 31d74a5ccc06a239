/*
 * Mixin accessor that writes class_315's perspective field directly with the given class_5498
 * value.
 */
package r.nexis.mixins.accessors;

import net.minecraft.class_315;
import net.minecraft.class_5498;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_315.class)
public interface GameOptionsAccessor {
	@Accessor("perspective")
	void setPerspectiveField(class_5498 perspective);
}
