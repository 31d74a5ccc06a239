// Stand-in for the host (Minecraft 1.21.4, BackgroundRenderer): only the type the mod hooks; the launcher plays its fog.
package net.minecraft;

public class class_758 {
}
