/*
 * Mixin accessor that reads the lastYaw field of class_746 through getLastYaw.
 */
package r.nexis.mixins.accessors;

import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_746.class)
public interface ClientPlayerEntityAccessor {
	@Accessor("lastYaw")
	float getLastYaw();
}
