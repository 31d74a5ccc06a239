// Stand-in for the host (Minecraft 1.21.4, ActionResult): only what this mod uses, plain values, no game logic.
package net.minecraft;

public interface class_1269 {
    class_9859 field_5811 = new class_9859();
    /** CONSUME: accepted. */
    class_1269 field_21466 = new class_1269() {
        @Override
        public boolean method_23665() {
            return true;
        }
    };

    default boolean method_23665() {
        return false;
    }

    record class_9859() implements class_1269 {
    }
}
