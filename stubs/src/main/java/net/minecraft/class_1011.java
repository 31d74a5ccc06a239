// Stand-in for the host (Minecraft 1.21.4, NativeImage): an image's stored size; no pixels are kept.
package net.minecraft;

import r.nexis.mixins.accessors.INativeImage;

public class class_1011 implements INativeImage {
    private int width;
    private int height;
    private long pointer;

    public class_1011() {
    }

    public class_1011(int width, int height, boolean useStb) {
        this.width = width;
        this.height = height;
    }

    public void close() {
    }

    @Override
    public long getPointer() {
        return pointer;
    }

    public int method_4307() {
        return width;
    }

    public static class_1011 method_4309(java.io.InputStream a0) {
        // Always null in this stub; the game's decodes the stream into an image.
        return null;
    }

    public int method_4323() {
        return height;
    }

    public void method_61941(int a0, int a1, int a2) {
    }
}
