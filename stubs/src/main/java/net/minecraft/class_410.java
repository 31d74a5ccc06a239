// Stand-in for the host (Minecraft 1.21.4, ConfirmScreen): only what this mod uses, plain values, no game logic.
package net.minecraft;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

public class class_410 extends class_437 {
    public class_410() {
    }

    public class_410(BooleanConsumer a0, class_2561 a1, class_2561 a2, class_2561 a3, class_2561 a4) {
    }
}
