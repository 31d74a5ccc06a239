/*
 * Mixin accessor that returns the exitButton field of class_433 as a class_4185 value.
 */
package r.nexis.mixins.accessors;

import net.minecraft.class_4185;
import net.minecraft.class_433;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_433.class)
public interface GameMenuScreenAccessor {
	@Accessor("exitButton")
	class_4185 getExitButton();
}
