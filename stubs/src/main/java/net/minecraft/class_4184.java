// Stand-in for the host (Minecraft 1.21.4, Camera): only what this mod uses, plain values, no game logic.
package net.minecraft;

import org.joml.Quaternionf;

public class class_4184 {
    public boolean field_18719;

    public class_4184() {
    }

    public float method_19318(float a0) {
        return 0f;
    }

    public void method_19324(float a0, float a1, float a2) {
    }

    public void method_19325(float a0, float a1) {
    }

    public class_243 method_19326() {
        return null;
    }

    public float method_19329() {
        return 0f;
    }

    public float method_19330() {
        return 0f;
    }

    public Quaternionf method_23767() {
        return null;
    }
}
