// Stand-in for the host (Minecraft 1.21.4, LivingEntityRenderState): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_10042 extends class_10017 {
}
