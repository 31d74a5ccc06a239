// Stand-in for the host (Minecraft 1.21.4, InGameOverlayRenderer; the overlays drawn in the frame are kept by name): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_4603 {
    /** The overlays drawn in the frame, "fire" and "powder snow", and "weather" for the world's weather pass (the launcher clears it at each frame; nothing is drawn). */
    public static final List<String> DRAWN = new ArrayList<>();

    public class_4603() {
    }
}
