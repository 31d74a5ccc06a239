// Stand-in for the host (Minecraft 1.21.4, PlayerMoveC2SPacket and its kinds): only what this mod uses, plain values, no game logic.
package net.minecraft;

public abstract class class_2828 implements class_2596<class_2547> {
    public float field_12885;
    public float field_12887;
    protected final double x, y, z;
    protected final boolean onGround;

    /**
     * The horizontalCollision, changePosition and changeLook arguments are dropped here. Minecraft
     * keeps them, and its coordinate and angle getters return the caller's fallback value when the
     * packet does not carry the position or look.
     */
    protected class_2828(double x, double y, double z, float yaw, float pitch, boolean onGround, boolean horizontalCollision, boolean changePosition,
            boolean changeLook) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.field_12887 = yaw;
        this.field_12885 = pitch;
        this.onGround = onGround;
    }

    /** PositionAndOnGround */
    public static class class_2829 extends class_2828 {
        public class_2829(double x, double y, double z, boolean onGround, boolean horizontalCollision) {
            super(x, y, z, 0, 0, onGround, horizontalCollision, true, false);
        }
    }

    /** Full */
    public static class class_2830 extends class_2828 {
        public class_2830(double x, double y, double z, float yaw, float pitch, boolean onGround, boolean horizontalCollision) {
            super(x, y, z, yaw, pitch, onGround, horizontalCollision, true, true);
        }
    }

    /** LookAndOnGround */
    public static class class_2831 extends class_2828 {
        public class_2831(float yaw, float pitch, boolean onGround, boolean horizontalCollision) {
            super(0, 0, 0, yaw, pitch, onGround, horizontalCollision, false, true);
        }
    }
}
