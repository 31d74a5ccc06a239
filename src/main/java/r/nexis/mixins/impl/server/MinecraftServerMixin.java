/*
 * Mixin on MinecraftServer with no members, so it changes nothing there.
 */
package r.nexis.mixins.impl.server;

import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(MinecraftServer.class)
public class MinecraftServerMixin {
}
