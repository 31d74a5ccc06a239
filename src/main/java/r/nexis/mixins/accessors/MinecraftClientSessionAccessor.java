/*
 * Mixin setter for class_310's session field; @Mutable lets the generated setter write the field
 * even if it is declared final.
 */
package r.nexis.mixins.accessors;

import net.minecraft.class_310;
import net.minecraft.class_320;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_310.class)
public interface MinecraftClientSessionAccessor {
	@Mutable
	@Accessor("session")
	void setSessionField(class_320 session);
}
