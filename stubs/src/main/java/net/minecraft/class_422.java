// Stand-in for the host (Minecraft 1.21.4, AddServerScreen): only what this mod uses, plain values, no game logic.
package net.minecraft;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

public class class_422 extends class_437 {
    public class_422() {
    }

    public class_422(class_437 a0, BooleanConsumer a1, class_642 a2) {
    }
}
