// Stand-in for the host (Minecraft 1.21.4, ModelPart: its scale, stored as set): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_630 {
    /** xScale, yScale, zScale */
    public float field_37938 = 1f, field_37939 = 1f, field_37940 = 1f;
}
