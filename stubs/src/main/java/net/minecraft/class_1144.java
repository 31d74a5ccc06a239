// Stand-in for the host (Minecraft 1.21.4, SoundManager): playing a sound prints one line with its id.
package net.minecraft;

public class class_1144 {
    public void method_4873(class_1113 sound) {
        System.out.println("[sound] " + sound.method_4775());
    }
}
