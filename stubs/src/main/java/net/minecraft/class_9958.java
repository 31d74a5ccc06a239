// Stand-in for the host (Minecraft 1.21.4, Fog): the fog's start and end distances and colour as set (its shape is left out).
package net.minecraft;

public record class_9958(float start, float end, float red, float green, float blue, float alpha) {
}
