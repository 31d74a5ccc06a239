// Stand-in for the host (Minecraft 1.21.4, HeldItemRenderer): only the type the mod hooks; the launcher plays its hand.
package net.minecraft;

public class class_759 {
}
