// Stand-in for the host (Minecraft 1.21.4, EntryListWidget: entries in rows from 4 px below its top; a left click on a row goes to its entry): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are found without the scroll amount, header or scrollbar, and span the full width; the game
 * offsets by scroll and limits rows to the row width.
 */
public abstract class class_350<E extends class_350.class_351<E>> extends class_9017 {
    protected final List<E> entries = new ArrayList<>();
    private final int itemHeight;
    private E selected;

    protected class_350(class_310 client, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, class_2561.method_43473());
        this.itemHeight = itemHeight;
    }

    /** mouseClicked: the entry on the row under the cursor takes the click. */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        int row = (int) Math.floor((mouseY - method_46427() - 4) / itemHeight);
        if (button != 0 || mouseX < method_46426() || mouseX >= method_46426() + method_25368() || mouseY >= method_46427() + method_25364()
                || row < 0 || row >= entries.size()) return false;
        return entries.get(row).method_25402(mouseX, mouseY, button);
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
    }

    public E method_25334() {
        return selected;
    }

    public void method_25313(E entry) {
        this.selected = entry;
    }

    @Override
    public List<E> method_25396() {
        return entries;
    }

    public abstract static class class_351<E extends class_351<E>> implements class_364 {
    }
}
