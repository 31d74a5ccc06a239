// Stand-in for the host (Minecraft 1.21.4, EntityLike): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.UUID;

public interface class_5568 {
    class_2338 method_24515();

    int method_5628();

    UUID method_5667();
}
