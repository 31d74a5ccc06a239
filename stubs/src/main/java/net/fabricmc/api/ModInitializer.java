// Stand-in for the host (Fabric loader, ModInitializer): the "main" entrypoint type.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
