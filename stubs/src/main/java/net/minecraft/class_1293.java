// Stand-in for the host (Minecraft 1.21.4, StatusEffectInstance): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_1293 {
    private final class_6880<class_1291> type;
    private int duration;
    private final int amplifier;

    public class_1293(class_6880<class_1291> type, int duration, int amplifier) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public class_6880<class_1291> method_5579() {
        return type;
    }

    public int method_5584() {
        return duration;
    }

    public int method_5578() {
        return amplifier;
    }

    public boolean method_48559() {
        return duration == -1;
    }

    /** A tick: the duration counts down (an infinite one stays); false once it has run out. */
    boolean tick() {
        if (duration > 0) duration--;
        return duration != 0;
    }
}
