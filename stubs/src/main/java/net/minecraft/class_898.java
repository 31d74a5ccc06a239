// Stand-in for the host (Minecraft 1.21.4, EntityRenderDispatcher): only what this mod uses, plain values, no game logic.
package net.minecraft;

import org.joml.Quaternionf;

public class class_898 {
    public class_4184 field_4686;

    public class_898() {
    }

    /** getRotation: the camera's. */
    public Quaternionf method_24197() {
        return field_4686.method_23767();
    }

    public void method_3948(boolean a0) {
    }

    public void method_62424(class_1297 a0, double a1, double a2, double a3, float a4, class_4587 a5, class_4597 a6, int a7) {
    }
}
