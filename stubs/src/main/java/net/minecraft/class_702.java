// Stand-in for the host (Minecraft 1.21.4, ParticleManager; the particles added are kept): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_702 {
    /** What a mixin woven into addParticle does first; true cancels it (the launcher sets it). */
    public static Woven woven = (manager, parameters, x, y, z, velocityX, velocityY, velocityZ) -> false;
    private final List<class_2394> added = new ArrayList<>();

    public class_702() {
    }

    /** addParticle: the particle's effect is kept; no particle object is made, so null comes back. */
    public class_703 method_3056(class_2394 parameters, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
        if (!woven.cancels(this, parameters, x, y, z, velocityX, velocityY, velocityZ)) added.add(parameters);
        return null;
    }

    public List<class_2394> getAddedParticles() {
        return added;
    }

    @FunctionalInterface
    public interface Woven {
        boolean cancels(class_702 manager, class_2394 parameters, double x, double y, double z, double velocityX, double velocityY, double velocityZ);
    }
}
