// Stand-in for the host (Minecraft 1.21.4, Item): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_1792 implements class_1935 {
    public class_1792() {
    }

    public class_2561 method_63680() {
        return null;
    }
}
