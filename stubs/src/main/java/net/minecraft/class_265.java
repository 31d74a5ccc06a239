// Stand-in for the host (Minecraft 1.21.4, VoxelShape): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_265 {
    public class_265() {
    }

    public List<class_238> method_1090() {
        return new ArrayList<>();
    }

    public class_238 method_1107() {
        return null;
    }

    public boolean method_1110() {
        return false;
    }
}
