// Stand-in for the host (Minecraft 1.21.4, Scoreboard: objectives by display slot, their entries, and teams): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_269 {
    private final Map<class_8646, class_266> slots = new EnumMap<>(class_8646.class);
    private final Map<class_266, List<class_9011>> entries = new HashMap<>();
    private final List<class_268> teams = new ArrayList<>();

    public class_266 method_1189(class_8646 slot) {
        return slots.get(slot);
    }

    public void method_1158(class_8646 slot, class_266 objective) {
        slots.put(slot, objective);
    }

    public Collection<class_9011> method_1184(class_266 objective) {
        return entries.getOrDefault(objective, List.of());
    }

    /** Sets a score: the entry takes the place of the one with the same owner. */
    public void addEntry(class_266 objective, class_9011 entry) {
        List<class_9011> list = entries.computeIfAbsent(objective, o -> new ArrayList<>());
        list.removeIf(e -> e.comp_2127().equals(entry.comp_2127()));
        list.add(entry);
    }

    /**
     * The writable backing list is returned, so a team added to it becomes a team of this
     * scoreboard. Minecraft's getTeams gives a view of its team map instead.
     */
    public Collection<class_268> method_1159() {
        return teams;
    }
}
