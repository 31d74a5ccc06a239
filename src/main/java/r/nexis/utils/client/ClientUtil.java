package r.nexis.utils.client;

import lombok.experimental.UtilityClass;

import net.minecraft.class_1109;
import net.minecraft.class_2960;
import net.minecraft.class_3414;

import r.nexis.utils.client.interfaces.IMinecraft;

@UtilityClass
public class ClientUtil implements IMinecraft {
    /**
     * Plays the client's own sound cascadevisual:&lt;id&gt; at volume percent.
     */
    public void playSound(String id, float volume, boolean randomPitch) {
        float pitch = randomPitch ? 0.9f + (float) Math.random() * 0.2f : 1.0f;
        class_3414 sound = class_3414.method_47908(class_2960.method_60655("cascadevisual", id));
        mc.method_1483().method_4873(class_1109.method_47979(sound, pitch, volume / 100f));
    }
}
