// Stand-in for the host (Minecraft 1.21.4, ClientWorld: the entities of the joined world): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.List;

public class class_638 extends class_1937 {
    public class_638(class_5321<class_1937> registryKey) {
        super(registryKey);
    }

    public Iterable<class_1297> method_18112() {
        return List.copyOf(entities);
    }

    public void method_53875(class_1297 entity) {
        entities.add(entity);
    }

    public void method_2945(int id, class_1297.class_5529 reason) {
        entities.removeIf(e -> {
            if (e.method_5628() != id) return false;
            e.method_31745(reason);
            return true;
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<class_742> method_18456() {
        return (List<class_742>) (List<?>) entities.stream().filter(e -> e instanceof class_742).toList();
    }
}
