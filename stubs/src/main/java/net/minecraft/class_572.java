// Stand-in for the host (Minecraft 1.21.4, BipedEntityModel: its head part): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_572 extends class_583 {
    /** head */
    public final class_630 field_3398 = new class_630();
}
