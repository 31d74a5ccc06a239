/*
 * Each constant resolves its sound id once, when the enum is initialised, and play builds a fresh
 * sound instance from it on every call.
 */
package r.nexis.utils.sounds;

import net.minecraft.class_1109;
import net.minecraft.class_2960;
import net.minecraft.class_3414;

import r.nexis.utils.client.interfaces.IMinecraft;

/**
 * Sounds of the mod's own screens, played through the client's sound manager without a position.
 */
public enum GuiSounds implements IMinecraft {
    SCROLL("ui.button.click");

    private final class_3414 sound;

    GuiSounds(String id) {
        this.sound = class_3414.method_47908(class_2960.method_60656(id));
    }

    public void play(float volume, float pitch) {
        // method_47979 takes pitch before volume, the reverse of play's own parameter order.
        mc.method_1483().method_4873(class_1109.method_47979(sound, pitch, volume));
    }
}
