// Stand-in for the host (Minecraft 1.21.4, EntityHitResult): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_3966 extends class_239 {
    public class_3966() {
    }

    public class_3966(class_1297 a0, class_243 a1) {
    }

    public class_1297 method_17782() {
        return null;
    }
}
