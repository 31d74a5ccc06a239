// Stand-in for the host (Minecraft 1.21.4, ItemRenderer): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_918 {
    public class_918() {
    }

    public void method_23177(class_1309 a0, class_1799 a1, class_811 a2, boolean a3, class_4587 a4, class_4597 a5, class_1937 a6, int a7, int a8, int a9) {
    }
}
