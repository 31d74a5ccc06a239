// Stand-in for the host (Minecraft 1.21.4, ComponentChanges): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.Map;

public final class class_9326 {
    private final Map<class_9331<?>, Object> changes;

    class_9326(Map<class_9331<?>, Object> changes) {
        this.changes = Map.copyOf(changes);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_9326 c && c.changes.equals(changes);
    }

    @Override
    public int hashCode() {
        return changes.hashCode();
    }
}
