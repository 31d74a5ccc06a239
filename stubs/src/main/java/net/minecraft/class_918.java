// Stand-in for the host (Minecraft 1.21.4, ItemRenderer: the matrix it last drew an item with): only what this mod uses, plain values, no game logic.
package net.minecraft;

import org.joml.Matrix4f;

public class class_918 {
    /** Where the last item was drawn: the matrix of its pose (kept here only; the game draws it). */
    public Matrix4f drawn;

    public class_918() {
    }

    public void method_23177(class_1309 a0, class_1799 a1, class_811 a2, boolean a3, class_4587 a4, class_4597 a5, class_1937 a6, int a7, int a8, int a9) {
        drawn = new Matrix4f(a4.method_23760().method_23761());
    }
}
