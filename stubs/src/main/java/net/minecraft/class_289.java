// Stand-in for the host (Minecraft 1.21.4, Tessellator): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_289 {
    public class_289() {
    }

    public static class_289 method_1348() {
        return null;
    }

    public class_287 method_60827(class_293.class_5596 a0, class_293 a1) {
        return null;
    }
}
