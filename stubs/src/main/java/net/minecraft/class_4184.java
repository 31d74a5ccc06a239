// Stand-in for the host (Minecraft 1.21.4, Camera): a stored position, yaw and pitch, and the rotation that goes with them; no game logic.
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class class_4184 {
    public boolean field_18719;
    private class_243 pos = class_243.field_1353;
    private float yaw;
    private float pitch;
    private final Quaternionf rotation = new Quaternionf();

    public class_4184() {
    }

    /** clipToSpace: the distance the camera may move back; nothing is in the way. */
    public float method_19318(float distance) {
        // Returns the distance unchanged; the game's Camera shortens it where a raycast meets
        // blocks behind the camera.
        return distance;
    }

    /** moveBy(forward, up, sideways): along the camera's own axes. */
    public void method_19324(float forward, float up, float sideways) {
        Vector3f offset = new Vector3f(sideways, up, -forward).rotate(rotation);
        pos = pos.method_1031(offset.x, offset.y, offset.z);
    }

    /** setRotation(yaw, pitch). */
    public void method_19325(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(yaw), (float) -Math.toRadians(pitch), 0f);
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
