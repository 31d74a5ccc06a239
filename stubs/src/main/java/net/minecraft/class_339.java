// Stand-in for the host (Minecraft 1.21.4, ClickableWidget: a box with a message; a click inside an active, visible one is handled): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.function.BiFunction;
import java.util.function.BiPredicate;

/**
 * Clicks play no sound here, while the game plays the button-click sound before onClick. Hover
 * ignores any scissor area, and no tooltip is drawn.
 */
public abstract class class_339 implements class_364, class_4068, class_8021 {
    /** What a mixin woven into renderWidget does first, given its arguments; true cancels it (the launcher sets it). */
    public static BiPredicate<class_339, Object[]> woven = (widget, args) -> false;
    /** What a mixin woven into mouseClicked answers in its place, given its arguments; null where none is (the launcher sets it). */
    public static BiFunction<class_339, Object[], Boolean> wovenClick = (widget, args) -> null;
    private int x, y;
    public int field_22758, field_22759;
    private class_2561 message;
    public boolean field_22763 = true;
    public boolean field_22764 = true;
    private boolean hovered;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    @Override
    public int method_46426() {
        return x;
    }

    @Override
    public int method_46427() {
        return y;
    }

    @Override
    public void method_46421(int x) {
        this.x = x;
    }

    @Override
    public void method_46419(int y) {
        this.y = y;
    }

    @Override
    public int method_25368() {
        return field_22758;
    }

    @Override
    public int method_25364() {
        return field_22759;
    }

    public void method_25358(int width) {
        this.field_22758 = width;
    }

    public class_2561 method_25369() {
        return message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public boolean method_49606() {
        return hovered;
    }

    @Override
    public final void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) return;
        hovered = mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
        if (!woven.test(this, new Object[]{context, mouseX, mouseY, delta})) method_48579(context, mouseX, mouseY, delta);
    }

    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        Boolean clicked = wovenClick.apply(this, new Object[]{mouseX, mouseY, button});
        if (clicked != null) return clicked;
        if (!field_22763 || !field_22764 || button != 0) return false;
        if (mouseX < x || mouseY < y || mouseX >= x + field_22758 || mouseY >= y + field_22759) return false;
        method_25348(mouseX, mouseY);
        return true;
    }

    /** onClick */
    public void method_25348(double mouseX, double mouseY) {
    }
}
