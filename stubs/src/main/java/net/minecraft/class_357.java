// Stand-in for the host (Minecraft 1.21.4, SliderWidget): only what this mod uses, plain values, no game logic.
package net.minecraft;

public abstract class class_357 {
    public double field_22753;

    public class_357() {
    }
}
