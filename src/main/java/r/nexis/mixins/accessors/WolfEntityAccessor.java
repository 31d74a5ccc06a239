/*
 * Exposes the target class's setCollarColor method as nexis$setCollarColor, so other code can call
 * it on an instance cast to this interface.
 */
package r.nexis.mixins.accessors;

import net.minecraft.class_1493;
import net.minecraft.class_1767;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_1493.class)
public interface WolfEntityAccessor {
	@Invoker("setCollarColor")
	void nexis$setCollarColor(class_1767 color);
}
