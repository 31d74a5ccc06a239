// Stand-in for the host (Minecraft 1.21.4, ToastManager): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_374 {
    public class_374() {
    }

    public void method_1999(class_368 a0) {
    }
}
