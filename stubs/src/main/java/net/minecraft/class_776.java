// Stand-in for the host (Minecraft 1.21.4, BlockRenderManager; the positions of the blocks drawn in the frame are kept): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_776 {
    /** The positions of the blocks drawn in the frame (the launcher clears it at each frame). */
    public static final List<class_2338> DRAWN = new ArrayList<>();

    /** renderBlock: draws nothing, keeps the block's position. */
    public void method_3355(class_2680 state, class_2338 pos, class_1920 world, class_4587 matrices, class_4588 vertexConsumer, boolean cull, class_5819 random) {
        DRAWN.add(pos);
    }
}
