// Stand-in for the host (Minecraft 1.21.4, Mouse): the cursor position in window pixels and its last move.
package net.minecraft;

public class class_312 {
    private double x, y;
    public double field_1789;
    public double field_1787;

    public double method_1603() {
        return x;
    }

    public double method_1604() {
        return y;
    }

    /** Moves the cursor (the launcher does, as the window reports a move). */
    public void setPosition(double x, double y) {
        field_1789 += x - this.x;
        field_1787 += y - this.y;
        this.x = x;
        this.y = y;
    }
}
