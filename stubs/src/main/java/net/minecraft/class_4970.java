// Stand-in for the host (Minecraft 1.21.4, AbstractBlock): only what this mod uses, plain values, no game logic.
package net.minecraft;

public abstract class class_4970 {
    public abstract static class class_4971 {
        private final class_2248 block;

        protected class_4971(class_2248 block) {
            this.block = block;
        }

        public class_2248 method_26204() {
            return block;
        }

        public boolean method_26215() {
            // Only the registry's default block counts as air here; the game also counts cave air
            // and void air.
            return block == class_7923.field_41175.method_63535(class_7923.field_41175.method_10137());
        }

        /** getOutlineShape: a full cube, or nothing for air. */
        public class_265 method_26172(class_1922 world, class_2338 pos, class_3726 context) {
            return method_26215() ? class_259.method_1073() : class_259.method_1078(new class_238(0, 0, 0, 1, 1, 1));
        }
    }
}
