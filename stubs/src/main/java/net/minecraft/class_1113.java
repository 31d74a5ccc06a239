// Stand-in for the host (Minecraft 1.21.4, SoundInstance): a sound to play, by id.
package net.minecraft;

public interface class_1113 {
    class_2960 method_4775();

    default double method_4784() {
        return 0;
    }

    default double method_4779() {
        return 0;
    }

    default double method_4778() {
        return 0;
    }
}
