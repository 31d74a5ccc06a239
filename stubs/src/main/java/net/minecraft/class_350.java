// Stand-in for the host (Minecraft 1.21.4, EntryListWidget): only what this mod uses, plain values, no game logic.
package net.minecraft;

public abstract class class_350 extends class_9017 {
    public class_350() {
    }

    public class_350.class_351 method_25334() {
        return null;
    }

    public static abstract class class_351 {
        public class_351() {
        }
    }
}
