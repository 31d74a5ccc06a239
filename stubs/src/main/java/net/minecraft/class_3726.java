// Stand-in for the host (Minecraft 1.21.4, ShapeContext): only what this mod uses, plain values, no game logic.
package net.minecraft;

/**
 * Ignores the entity, unlike the game's entity-aware shape context.
 */
public interface class_3726 {
    static class_3726 method_16195(class_1297 entity) {
        return new class_3726() {
        };
    }
}
