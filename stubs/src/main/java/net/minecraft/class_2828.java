// Stand-in for the host (Minecraft 1.21.4, PlayerMoveC2SPacket): only what this mod uses, plain values, no game logic.
package net.minecraft;

public abstract class class_2828 {
    public float field_12885;
    public float field_12887;

    public class_2828() {
    }
}
