// Stand-in for the host (Minecraft 1.21.4, VertexFormat): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_293 {
    public class_293() {
    }

    public enum class_5596 {
        field_27377, field_27378, field_27379, field_27380, field_27381, field_27382, field_29344;
    }
}
