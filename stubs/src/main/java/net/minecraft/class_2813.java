// Stand-in for the host (Minecraft 1.21.4, ClickSlotC2SPacket): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_2813 implements class_2596<class_2547> {
}
