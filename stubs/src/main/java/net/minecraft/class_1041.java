// Stand-in for the host (Minecraft 1.21.4, Window): only what this mod uses, plain values, no game logic.
package net.minecraft;

public final class class_1041 {
    private int width;
    private int height;
    private double scaleFactor = 1.0;

    public long method_4490() {
        // A fixed handle of 1 in this stub; the game's returns the native window handle.
        return 1L;
    }

    /** Sets the framebuffer size (the launcher does, as the game does when the window opens). */
    public void setSize(int width, int height, double scaleFactor) {
        this.width = width;
        this.height = height;
        this.scaleFactor = scaleFactor;
    }

    public int method_4480() {
        return width;
    }

    public int method_4507() {
        return height;
    }

    public double method_4495() {
        return scaleFactor;
    }

    public int method_4486() {
        return (int) Math.ceil(width / scaleFactor);
    }

    public int method_4502() {
        return (int) Math.ceil(height / scaleFactor);
    }
}
