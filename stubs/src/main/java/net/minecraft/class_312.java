// Stand-in for the host (Minecraft 1.21.4, Mouse): the cursor position in window pixels and its last move; centred when grabbed or let go.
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

    private boolean locked;

    /** lockCursor: grabbed while no screen is open, the cursor goes to the window's centre. */
    public void method_1612() {
        // The cursor is locked whether or not the window has focus, whereas Minecraft's lockCursor
        // does nothing while the window is unfocused.
        if (!locked) centre();
        locked = true;
    }

    /** unlockCursor: let go for a screen, the cursor starts at the window's centre. */
    public void method_1610() {
        if (locked) centre();
        locked = false;
    }

    private void centre() {
        x = class_310.method_1551().method_22683().method_4480() / 2.0;
        y = class_310.method_1551().method_22683().method_4507() / 2.0;
    }

    /** Moves the cursor (the launcher does, as the window reports a move). */
    public void setPosition(double x, double y) {
        field_1789 += x - this.x;
        field_1787 += y - this.y;
        this.x = x;
        this.y = y;
    }
}
