// Stand-in for the host (Minecraft 1.21.4, Camera): a stored position, yaw and pitch; no game logic.
package net.minecraft;

import org.joml.Quaternionf;

public class class_4184 {
    public boolean field_18719;
    private class_243 pos = class_243.field_1353;
    private float yaw;
    private float pitch;
    private final Quaternionf rotation = new Quaternionf();

    public class_4184() {
    }

    public float method_19318(float a0) {
        return 0f;
    }

    public void method_19324(float a0, float a1, float a2) {
    }

    /** setRotation(yaw, pitch). */
    public void method_19325(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /** setPos(Vec3d). */
    public void method_19322(class_243 pos) {
        this.pos = pos;
    }

    public class_243 method_19326() {
        return pos;
    }

    public float method_19329() {
        return pitch;
    }

    public float method_19330() {
        return yaw;
    }

    public Quaternionf method_23767() {
        return rotation;
    }
}
