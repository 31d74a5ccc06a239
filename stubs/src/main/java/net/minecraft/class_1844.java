// Stand-in for the host (Minecraft 1.21.4, PotionContentsComponent): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public record class_1844(Optional<class_6880<class_1842>> comp_2378, List<class_1293> customEffects) {
    /** getEffects: the potion's effects, then the custom ones. */
    public Iterable<class_1293> method_57397() {
        List<class_1293> effects = new ArrayList<>();
        comp_2378.ifPresent(potion -> effects.addAll(potion.comp_349().method_8049()));
        effects.addAll(customEffects);
        return effects;
    }
}
