// Stand-in for the host (Minecraft 1.21.4, SoundManager): playing a sound prints one line with its id.
package net.minecraft;

import java.util.function.Consumer;

public class class_1144 {
    /** What a mixin woven into play does first (the launcher sets it). */
    public static Consumer<class_1113> woven = sound -> {
    };

    public void method_4873(class_1113 sound) {
        woven.accept(sound);
        System.out.println("[sound] " + sound.method_4775());
    }
}
