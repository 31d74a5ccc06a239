// Stand-in for the host (Minecraft 1.21.4, ConnectScreen): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_412 {
    public class_412() {
    }

    public static void method_36877(class_437 a0, class_310 a1, class_639 a2, class_642 a3, boolean a4, class_9112 a5) {
    }
}
