// Stand-in for the host (Minecraft 1.21.4, SimpleRegistry): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

public class class_2370<T> implements class_2378<T> {
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new LinkedHashMap<>();

    /**
     * Duplicates silently overwrite here; the game's registry rejects a duplicate key or value.
     */
    void register(class_2960 id, T value) {
        byId.put(id, value);
        ids.put(value, id);
    }

    @Override
    public Stream<T> method_10220() {
        return byId.values().stream();
    }

    @Override
    public class_2960 method_10221(T value) {
        return ids.get(value);
    }

    @Override
    public T method_63535(class_2960 id) {
        return byId.get(id);
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }
}
