// Stand-in for the host (Minecraft 1.21.4, VoxelShapes): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.List;

public final class class_259 {
    public static class_265 method_1078(class_238 box) {
        return new class_265() {
            @Override
            public List<class_238> method_1090() {
                return List.of(box);
            }
        };
    }

    /**
     * A new empty shape is made on each call, whereas Minecraft's VoxelShapes hands back one
     * shared empty instance.
     */
    public static class_265 method_1073() {
        return new class_265() {
            @Override
            public List<class_238> method_1090() {
                return List.of();
            }
        };
    }
}
