// Stand-in for the host (Minecraft 1.21.4, SliderWidget: a click or a drag moves it to the cursor, which applies its value and updates its message): only what this mod uses, plain values, no game logic.
package net.minecraft;

/**
 * Keys never move it here, while the game's slider steps with the arrow keys; releasing it plays
 * no sound.
 */
public abstract class class_357 extends class_339 {
    protected double field_22753;

    protected class_357(int x, int y, int width, int height, class_2561 message, double value) {
        super(x, y, width, height, message);
        this.field_22753 = value;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
    }

    /** onClick */
    @Override
    public void method_25348(double mouseX, double mouseY) {
        setValueFromMouse(mouseX);
    }

    /** mouseDragged: a left-button drag moves it too. */
    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (button != 0) return false;
        setValueFromMouse(mouseX);
        return true;
    }

    /** The knob's centre follows the cursor, 4 px in from either end; a changed value is applied. */
    private void setValueFromMouse(double mouseX) {
        double old = field_22753;
        field_22753 = Math.max(0, Math.min(1, (mouseX - (method_46426() + 4)) / (method_25368() - 8)));
        if (old != field_22753) method_25344();
        method_25346();
    }

    /** updateMessage */
    protected abstract void method_25346();

    /** applyValue */
    protected abstract void method_25344();
}
