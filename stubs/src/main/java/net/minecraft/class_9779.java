// Stand-in for the host (Minecraft 1.21.4, RenderTickCounter): a stored tick delta and the last frame's duration (an abstract class here so it can hold them).
package net.minecraft;

public abstract class class_9779 {
    private float tickDelta, lastFrameDuration;
    private long prevTimeMillis = System.currentTimeMillis();

    /**
     * The flag is ignored here; the game's counter reads it while the game is frozen.
     */
    public float method_60637(boolean ignoreFreeze) {
        return tickDelta;
    }

    /** Sets the partial tick (the launcher or a test does, as the game's clock would). */
    public void setTickDelta(float tickDelta) {
        this.tickDelta = tickDelta;
    }

    /** getLastFrameDuration: the ticks (50 ms each) the last frame took, which a screen's render is given. */
    public float method_60636() {
        return lastFrameDuration;
    }

    /** A frame begins at this time (the launcher calls it, as the game's clock does). */
    public void beginFrame(long timeMillis) {
        lastFrameDuration = (timeMillis - prevTimeMillis) / 50f;
        prevTimeMillis = timeMillis;
    }
}
