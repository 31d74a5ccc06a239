// Stand-in for the host (Minecraft 1.21.4, NativeImage): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_1011 {
    public class_1011() {
    }

    public class_1011(int a0, int a1, boolean a2) {
    }

    public void close() {
    }

    public int method_4307() {
        return 0;
    }

    public static class_1011 method_4309(java.io.InputStream a0) {
        return null;
    }

    public int method_4323() {
        return 0;
    }

    public void method_61941(int a0, int a1, int a2) {
    }
}
