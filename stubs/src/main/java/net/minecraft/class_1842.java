// Stand-in for the host (Minecraft 1.21.4, Potion): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1842 {
    public class_1842() {
    }

    public List method_8049() {
        return new ArrayList<>();
    }
}
