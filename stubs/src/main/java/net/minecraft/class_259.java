// Stand-in for the host (Minecraft 1.21.4, VoxelShapes): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_259 {
    public class_259() {
    }

    public static class_265 method_1078(class_238 a0) {
        return null;
    }
}
