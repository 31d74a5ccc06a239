// Stand-in for the host (Minecraft 1.21.4, TextureManager): the textures by id; an id not registered loads from the resources, or prints once that it is missing.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1060 {
    private final Map<class_2960, class_1044> textures = new HashMap<>();

    public class_1060() {
    }

    public void method_4615(class_2960 id) {
        // The removed texture is not closed in this stub; the game's closes it as it drops it.
        textures.remove(id);
    }

    public void method_4616(class_2960 id, class_1044 texture) {
        textures.put(id, texture);
    }

    /** getTexture: as the game's, an id not registered is loaded from assets/namespace/path (the game's own, minecraft, are there) or gets the missing texture. */
    public class_1044 method_4619(class_2960 id) {
        return textures.computeIfAbsent(id, key -> {
            if (!key.method_12836().equals("minecraft")
                    && class_1060.class.getResource("/assets/" + key.method_12836() + "/" + key.method_12832()) == null) {
                System.out.println("[texture] missing " + key);
            }
            return new class_1044() {
            };
        });
    }
}
