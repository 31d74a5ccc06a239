// Stand-in for the host (Minecraft 1.21.4, Widget): only what this mod uses, plain values, no game logic.
package net.minecraft;

public interface class_8021 {
    int method_46426();

    int method_46427();

    void method_46421(int x);

    void method_46419(int y);

    int method_25368();

    int method_25364();
}
