// Stand-in for the host (Minecraft 1.21.4, VoxelShape): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.List;

public abstract class class_265 {
    public abstract List<class_238> method_1090();

    public boolean method_1110() {
        return method_1090().isEmpty();
    }

    public class_238 method_1107() {
        // On an empty shape, get(0) throws IndexOutOfBoundsException, whereas Minecraft throws
        // UnsupportedOperationException for a shape with no bounds.
        class_238 box = method_1090().get(0);
        for (class_238 b : method_1090()) {
            box = new class_238(Math.min(box.field_1323, b.field_1323), Math.min(box.field_1322, b.field_1322), Math.min(box.field_1321, b.field_1321),
                    Math.max(box.field_1320, b.field_1320), Math.max(box.field_1325, b.field_1325), Math.max(box.field_1324, b.field_1324));
        }
        return box;
    }
}
