// Stand-in for the host (Minecraft 1.21.4, TextureManager): the registered textures by id; a lookup of any other id misses.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1060 {
    private final Map<class_2960, class_1044> textures = new HashMap<>();

    public class_1060() {
    }

    public void method_4615(class_2960 id) {
        textures.remove(id);
    }

    public void method_4616(class_2960 id, class_1044 texture) {
        textures.put(id, texture);
    }

    public class_1044 method_4619(class_2960 id) {
        return textures.get(id);
    }
}
