// Stand-in for the host (Minecraft 1.21.4, ScreenHandler): only what this mod uses, plain values, no game logic.
package net.minecraft;

public abstract class class_1703 {
    public int field_7763;
    public final class_2371<class_1735> field_7761 = class_2371.method_10211();

    /** addSlot: the slot's id is its place in the list. */
    public class_1735 method_7621(class_1735 slot) {
        slot.field_7874 = field_7761.size();
        field_7761.add(slot);
        return slot;
    }
}
