// Stand-in for the host (Minecraft 1.21.4, SimpleOption): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_7172 {
    public class_7172() {
    }

    public void method_41748(Object a0) {
    }

    public Object method_41753() {
        return null;
    }
}
