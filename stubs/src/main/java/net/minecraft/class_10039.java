// Stand-in for the host (Minecraft 1.21.4, ItemEntityRenderState): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_10039 extends class_10017 {
    public class_10039() {
    }
}
