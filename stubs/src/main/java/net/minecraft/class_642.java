// Stand-in for the host (Minecraft 1.21.4, ServerInfo): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_642 {
    public String field_3752;
    public String field_3761;

    public class_642() {
    }

    public class_642(String a0, String a1, class_642.class_8678 a2) {
    }

    public void method_2996(class_642 a0) {
    }

    public void method_44292(class_642 a0) {
    }

    public enum class_8678 {
        field_45609, field_45611;
    }
}
