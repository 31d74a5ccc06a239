// Stand-in for the host (Minecraft 1.21.4, ClientWorld): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.ArrayList;

public class class_638 extends class_1937 {
    public class_638() {
    }

    public Iterable<class_1297> method_18112() {
        return new ArrayList<>();
    }

    public void method_2945(int a0, class_1297.class_5529 a1) {
    }

    public void method_53875(class_1297 a0) {
    }
}
