// Stand-in for the host (Minecraft 1.21.4, RenderTickCounter): a stored tick delta (an abstract class here so it can hold it).
package net.minecraft;

public abstract class class_9779 {
    private float tickDelta;

    public float method_60637(boolean ignoreFreeze) {
        return tickDelta;
    }

    /** Sets the partial tick (the launcher or a test does, as the game's clock would). */
    public void setTickDelta(float tickDelta) {
        this.tickDelta = tickDelta;
    }
}
