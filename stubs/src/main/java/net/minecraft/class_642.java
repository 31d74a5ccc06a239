// Stand-in for the host (Minecraft 1.21.4, ServerInfo): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_642 {
    public String field_3752;
    public String field_3761;
    private class_8678 type;

    public class_642(String name, String address, class_8678 type) {
        this.field_3752 = name;
        this.field_3761 = address;
        this.type = type;
    }

    /** copyFrom */
    public void method_2996(class_642 other) {
        this.field_3752 = other.field_3752;
        this.field_3761 = other.field_3761;
        this.type = other.type;
    }

    /** copyWithSettingsFrom */
    public void method_44292(class_642 other) {
        method_2996(other);
    }

    public enum class_8678 {
        field_45609, field_45610, field_45611
    }
}
