// Stand-in for the host (Minecraft 1.21.4, BlockState): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_2680 extends class_4970.class_4971 {
    public class_2680() {
    }
}
