// Stand-in for the host (Minecraft 1.21.4, ActionResult): only what this mod uses, plain values, no game logic.
package net.minecraft;

public interface class_1269 {
    class_9859 field_5811 = new class_9859();

    default boolean method_23665() {
        return false;
    }

    record class_9859() implements class_1269 {
    }
}
