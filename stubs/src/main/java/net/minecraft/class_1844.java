// Stand-in for the host (Minecraft 1.21.4, PotionContentsComponent): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.ArrayList;
import java.util.Optional;

public class class_1844 {
    public class_1844() {
    }

    public Optional comp_2378() {
        return Optional.empty();
    }

    public Iterable method_57397() {
        return new ArrayList<>();
    }
}
