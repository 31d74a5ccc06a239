// Stand-in for the host (Minecraft 1.21.4, MinecraftServer): only what this mod uses, plain values, no game logic.
package net.minecraft.server;

public abstract class MinecraftServer {
    /**
     * A no-argument constructor, unlike the game's, which takes the server thread, save and
     * resources.
     */
    public MinecraftServer() {
    }
}
