// Stand-in for the host (Minecraft 1.21.4, ClientWorld: the entities of the joined world; particles go to the particle manager): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.List;

public class class_638 extends class_1937 {
    public class_638(class_5321<class_1937> registryKey) {
        super(registryKey);
    }

    /** getSkyColor */
    public int method_23777(class_243 cameraPos, float tickDelta) {
        return 0;
    }

    /** addParticle: to the client's particle manager. */
    @Override
    public void method_8406(class_2394 parameters, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
        class_310.method_1551().field_1713.method_3056(parameters, x, y, z, velocityX, velocityY, velocityZ);
    }

    /** playSound at a position, heard on this client alone: through the client's sound manager. */
    public void method_8486(double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch, boolean useDistance) {
        class_310.method_1551().method_1483().method_4873(class_1109.method_47979(sound, pitch, volume));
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
