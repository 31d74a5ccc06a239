// Stand-in for the host (Minecraft 1.21.4, CollisionView): only what this mod uses, plain values, no game logic.
package net.minecraft;

public interface class_1941 {
    Iterable<class_265> method_20812(class_1297 entity, class_238 box);
}
