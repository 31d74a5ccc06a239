// Stand-in for the host (Minecraft 1.21.4, Registry): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.stream.Stream;

public interface class_2378<T> extends Iterable<T> {
    Stream<T> method_10220();

    class_2960 method_10221(T value);

    T method_63535(class_2960 id);

    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        ((class_2370<V>) registry).register(id, value);
        return value;
    }
}
