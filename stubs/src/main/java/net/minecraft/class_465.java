// Stand-in for the host (Minecraft 1.21.4, HandledScreen: a 176x166 background centred on the screen; a click on a slot clicks it through the interaction manager; Escape or E closes it): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.function.Predicate;

public abstract class class_465<T extends class_1703> extends class_437 implements class_3936<T> {
    /** What mixins woven into close do first; true cancels the close (the launcher sets it). */
    public static Predicate<class_465<?>> wovenClose = screen -> false;
    public int field_2776;
    public int field_2779 = 166;
    public int field_2792 = 176;
    protected final T field_2797;
    public int field_2800;

    public class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.field_2797 = handler;
    }

    @Override
    public T method_17577() {
        return field_2797;
    }

    @Override
    protected void method_25426() {
        field_2776 = (field_22789 - field_2792) / 2;
        field_2800 = (field_22790 - field_2779) / 2;
    }

    /** mouseClicked: a click on a slot clicks it (with Shift held, a left click quick-moves); elsewhere the widgets get it. */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_1735 slot : field_2797.field_7761) {
            if (!method_2387(slot, mouseX, mouseY)) continue;
            boolean shift = class_3675.method_15987(0, 340) || class_3675.method_15987(0, 344);
            method_2383(slot, slot.field_7874, button, shift && button == 0 ? class_1713.field_7794 : class_1713.field_7790);
            return true;
        }
        // A click outside every slot goes to the widgets here; the game drops the held stack.
        return super.method_25402(mouseX, mouseY, button);
    }

    /** keyPressed: Escape, or the inventory key (E), closes it. */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (super.method_25404(keyCode, scanCode, modifiers)) return true;
        // Checks the E key code directly; the game checks the inventory key binding, which can be
        // rebound.
        if (keyCode != 69) return false;
        method_25419();
        return true;
    }

    @Override
    public void method_25419() {
        // Unless cancelled, only the base close runs; the game's version first has the player
        // close the handler.
        if (!wovenClose.test(this)) super.method_25419();
    }

    /** onMouseClick: clickSlot on the interaction manager. */
    public void method_2383(class_1735 slot, int slotId, int button, class_1713 actionType) {
        field_22787.field_1761.method_2906(field_2797.field_7763, slotId, button, actionType, field_22787.field_1724);
    }

    /** isPointOverSlot: within the slot's 16x16 square, widened by a pixel. */
    public boolean method_2387(class_1735 slot, double pointX, double pointY) {
        double x = pointX - field_2776, y = pointY - field_2800;
        return x >= slot.field_7873 - 1 && x < slot.field_7873 + 17 && y >= slot.field_7872 - 1 && y < slot.field_7872 + 17;
    }
}
