/*
 * Mixin invoker that calls class_329's renderVignetteOverlay with a class_332 context and a
 * class_1297 entity, exposed as invokeRenderVignetteOverlay.
 */
package r.nexis.mixins.accessors;

import net.minecraft.class_1297;
import net.minecraft.class_329;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_329.class)
public interface InGameHudAccessor {
	@Invoker("renderVignetteOverlay")
	void invokeRenderVignetteOverlay(class_332 context, class_1297 entity);
}
