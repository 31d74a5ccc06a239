// Stand-in for the host (Minecraft 1.21.4, PlayerListHud): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_355 {
    public class_355() {
    }

    public void method_1919(class_332 a0, int a1, class_269 a2, class_266 a3) {
    }
}
