// Stand-in for the host (Minecraft 1.21.4, Entity: position, motion, rotation and flags, stored as set): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class class_1297 implements class_5568, class_1275 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final int id = NEXT_ID.incrementAndGet();
    private final class_1299<?> type;
    private class_1937 world;
    private UUID uuid = UUID.randomUUID();
    private class_2561 name;
    private class_243 pos = class_243.field_1353;
    private class_243 velocity = class_243.field_1353;
    private float yaw, pitch;
    private float width = 0.6f, height = 1.8f;
    private class_238 box;
    private boolean onGround, removed, invisible, sneaking, sprinting, noGravity, silent, invulnerable, customNameVisible;
    public boolean field_5960;
    public double field_6014, field_6036, field_5969;
    public double field_6038, field_5971, field_5989;
    public float field_5982, field_6004;
    public int field_6012;
    public boolean field_27857;
    private int fireTicks;

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    public int method_5628() {
        return id;
    }

    public UUID method_5667() {
        return uuid;
    }

    public void method_5826(UUID uuid) {
        this.uuid = uuid;
    }

    public class_1299<?> method_5864() {
        return type;
    }

    public class_1937 method_37908() {
        return world;
    }

    public class_2561 method_5477() {
        return name != null ? name : class_2561.method_43470(type == null ? "entity" : type.method_5882());
    }

    public void method_5665(class_2561 name) {
        this.name = name;
    }

    public class_243 method_19538() {
        return pos;
    }

    public double method_23317() {
        return pos.field_1352;
    }

    public double method_23318() {
        return pos.field_1351;
    }

    public double method_23321() {
        return pos.field_1350;
    }

    public int method_31477() {
        return (int) Math.floor(pos.field_1352);
    }

    public int method_31478() {
        return (int) Math.floor(pos.field_1351);
    }

    public int method_31479() {
        return (int) Math.floor(pos.field_1350);
    }

    public class_2338 method_24515() {
        return class_2338.method_49638(pos);
    }

    /** setPosition */
    public void method_5814(double x, double y, double z) {
        pos = new class_243(x, y, z);
    }

    /** refreshPositionAndAngles: also sets the previous position and rotation. */
    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        method_5814(x, y, z);
        field_6014 = field_6038 = x;
        field_6036 = field_5971 = y;
        field_5969 = field_5989 = z;
        this.yaw = field_5982 = yaw;
        this.pitch = field_6004 = pitch;
    }

    /** lerped position between the previous and the current one */
    public class_243 method_30950(float delta) {
        return new class_243(field_6014 + (pos.field_1352 - field_6014) * delta, field_6036 + (pos.field_1351 - field_6036) * delta,
                field_5969 + (pos.field_1350 - field_5969) * delta);
    }

    /** tick: the current position and rotation become the previous ones, the age grows. */
    public void method_5773() {
        field_6014 = field_6038 = pos.field_1352;
        field_6036 = field_5971 = pos.field_1351;
        field_5969 = field_5989 = pos.field_1350;
        field_5982 = yaw;
        field_6004 = pitch;
        field_6012++;
        if (fireTicks > 0) fireTicks--;
    }

    public class_243 method_18798() {
        return velocity;
    }

    public void method_18799(class_243 velocity) {
        this.velocity = velocity;
    }

    public void method_18800(double x, double y, double z) {
        velocity = new class_243(x, y, z);
    }

    /** move: the position changes by the movement, nothing collides. */
    public void method_5784(class_1313 type, class_243 movement) {
        pos = pos.method_1019(movement);
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    public void method_36457(float pitch) {
        this.pitch = pitch;
    }

    public void method_5636(float bodyYaw) {
    }

    public void method_5847(float headYaw) {
    }

    public float method_17681() {
        return width;
    }

    public float method_17682() {
        return height;
    }

    public void setDimensions(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public class_4050 method_18376() {
        return sneaking ? class_4050.field_18081 : class_4050.field_18076;
    }

    public float method_18381(class_4050 pose) {
        return height * (pose == class_4050.field_18081 ? 0.75f : 0.85f);
    }

    public float method_5751() {
        return method_18381(method_18376());
    }

    public class_243 method_33571() {
        return pos.method_1031(0, method_5751(), 0);
    }

    public class_243 method_5836(float delta) {
        return method_30950(delta).method_1031(0, method_5751(), 0);
    }

    public class_243 method_5828(float delta) {
        // delta is ignored and the current pitch and yaw are used, whereas the game interpolates
        // the rotation between the previous and current values by delta.
        return class_243.method_1030(pitch, yaw);
    }

    /** setBoundingBox: the box is kept and given back as the bounding box from then on. */
    public void method_5857(class_238 box) {
        this.box = box;
    }

    public class_238 method_5829() {
        // Once a box is set it stays the same even as the entity moves, whereas the game rebuilds
        // the box from each new position.
        if (box != null) return box;
        return new class_238(pos.field_1352 - width / 2, pos.field_1351, pos.field_1350 - width / 2,
                pos.field_1352 + width / 2, pos.field_1351 + height, pos.field_1350 + width / 2);
    }

    public double method_5649(double x, double y, double z) {
        return pos.method_1025(new class_243(x, y, z));
    }

    public double method_5858(class_1297 other) {
        return pos.method_1025(other.pos);
    }

    public float method_5739(class_1297 other) {
        return (float) Math.sqrt(method_5858(other));
    }

    /** isOnFire */
    public boolean method_5809() {
        return fireTicks > 0;
    }

    /** setFireTicks */
    public void method_20803(int fireTicks) {
        this.fireTicks = fireTicks;
    }

    public boolean method_24828() {
        return onGround;
    }

    public void method_24830(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean method_5805() {
        return !removed;
    }

    public boolean method_31481() {
        return removed;
    }

    public void method_31745(class_5529 reason) {
        // The reason is ignored and only the removed flag is set, whereas the game stores the
        // removal reason.
        removed = true;
    }

    public boolean method_5767() {
        return invisible;
    }

    public void method_5648(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean method_5715() {
        return sneaking;
    }

    public void method_5660(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public void method_5728(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public void method_5875(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public void method_5803(boolean silent) {
        this.silent = silent;
    }

    public void method_5684(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public void method_5880(boolean visible) {
        this.customNameVisible = visible;
    }

    public boolean method_5722(class_1297 other) {
        return false;
    }

    public boolean method_7325() {
        return false;
    }

    public net.minecraft.server.MinecraftServer method_5682() {
        return null;
    }

    public enum class_5529 {
        field_26998, field_26999
    }
}
