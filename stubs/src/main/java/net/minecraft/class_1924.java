// Stand-in for the host (Minecraft 1.21.4, EntityView): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public interface class_1924 {
    default List method_18456() {
        return new ArrayList<>();
    }

    default List<class_1297> method_8333(class_1297 a0, class_238 a1, Predicate a2) {
        return new ArrayList<>();
    }
}
