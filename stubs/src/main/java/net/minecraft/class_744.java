// Stand-in for the host (Minecraft 1.21.4, Input: the movement the player asks for): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_744 {
    public float field_3905;
    public float field_3907;
    public class_10185 field_54155 = new class_10185(false, false, false, false, false, false, false);
}
