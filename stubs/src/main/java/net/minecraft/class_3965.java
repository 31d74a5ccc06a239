// Stand-in for the host (Minecraft 1.21.4, BlockHitResult): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_3965 extends class_239 {
    public class_3965() {
    }

    public class_3965(class_243 a0, class_2350 a1, class_2338 a2, boolean a3) {
    }

    public class_2338 method_17777() {
        return null;
    }
}
