// Stand-in for the host (Minecraft 1.21.4, NbtCompound): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2487 {
    private final Map<String, Object> entries = new HashMap<>();

    public boolean method_10545(String key) {
        return entries.containsKey(key);
    }

    public int method_10550(String key) {
        return entries.get(key) instanceof Number n ? n.intValue() : 0;
    }

    public void method_10569(String key, int value) {
        entries.put(key, value);
    }
}
