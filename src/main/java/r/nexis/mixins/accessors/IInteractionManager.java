/*
 * Mixin invoker that calls class_636's syncSelectedSlot method through syncSlot.
 */
package r.nexis.mixins.accessors;

import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_636.class)
public interface IInteractionManager {
	@Invoker("syncSelectedSlot")
	void syncSlot();
}
