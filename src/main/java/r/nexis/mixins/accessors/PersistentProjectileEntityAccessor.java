/*
 * Mixin invoker that exposes class_1665's isInGround method under a nexis$-prefixed name.
 */
package r.nexis.mixins.accessors;

import net.minecraft.class_1665;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_1665.class)
public interface PersistentProjectileEntityAccessor {
	@Invoker("isInGround")
	boolean nexis$isInGround();
}
