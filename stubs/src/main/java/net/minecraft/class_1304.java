// Stand-in for the host (Minecraft 1.21.4, EquipmentSlot): only what this mod uses, plain values, no game logic.
package net.minecraft;

public enum class_1304 {
    field_6166, field_6169, field_6172, field_6173, field_6174;

    public class_1304.class_1305 method_5925() {
        return null;
    }

    public enum class_1305 {
        field_6178;
    }
}
