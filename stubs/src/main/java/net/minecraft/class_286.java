// Stand-in for the host (Minecraft 1.21.4, BufferRenderer): draws nothing; keeps the buffers drawn since the frame began.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_286 {
    /** The buffers drawn in this frame, in order (the launcher empties it when a frame begins). */
    public static final List<class_9801> DRAWN = new ArrayList<>();

    public class_286() {
    }

    public static void method_43433(class_9801 built) {
        DRAWN.add(built);
    }
}
