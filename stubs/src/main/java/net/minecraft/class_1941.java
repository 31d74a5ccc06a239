// Stand-in for the host (Minecraft 1.21.4, CollisionView): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.ArrayList;

public interface class_1941 {
    default Iterable method_20812(class_1297 a0, class_238 a1) {
        return new ArrayList<>();
    }
}
