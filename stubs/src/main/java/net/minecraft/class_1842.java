// Stand-in for the host (Minecraft 1.21.4, Potion): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.List;

public class class_1842 {
    private final List<class_1293> effects;

    public class_1842(List<class_1293> effects) {
        this.effects = effects;
    }

    public List<class_1293> method_8049() {
        return effects;
    }
}
