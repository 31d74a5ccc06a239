// Stand-in for the host (Minecraft 1.21.4, PositionedSoundInstance): a sound event to play; volume and pitch are not kept.
package net.minecraft;

public class class_1109 implements class_1113 {
    private final class_3414 sound;

    private class_1109(class_3414 sound) {
        this.sound = sound;
    }

    /** master(SoundEvent, pitch, volume): a non-positional sound in the master category. */
    public static class_1109 method_47979(class_3414 sound, float pitch, float volume) {
        return new class_1109(sound);
    }

    public class_2960 method_4775() {
        return sound.id;
    }
}
