package r.nexis.utils.render.neiro;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;

import org.joml.Vector3d;

public class ProjectionUtil {

    public static class Vec2f {
        public final float x, y;

        public Vec2f(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Returns screen pixels measured from the top-left corner, or null when the client, renderer
     * or camera is missing, the point is behind or within 0.1 of the camera, or a coordinate comes
     * out NaN.
     */
    public static Vec2f project(double x, double y, double z) {
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1773 == null) return null;

        class_4184 camera = mc.field_1773.method_19418();
        if (camera == null) return null;

        class_243 camPos = camera.method_19326();

        double relX = x - camPos.field_1352;
        double relY = y - camPos.field_1351;
        double relZ = z - camPos.field_1350;

        float yaw = camera.method_19330();
        float pitch = camera.method_19329();

        // Yaw is shifted by 90 degrees so that the rotation about the vertical axis leaves z1
        // pointing along the view direction.
        double yawRad = Math.toRadians(yaw + 90);
        double pitchRad = Math.toRadians(pitch);

        double cosYaw = Math.cos(yawRad);
        double sinYaw = Math.sin(yawRad);
        double cosPitch = Math.cos(pitchRad);
        double sinPitch = Math.sin(pitchRad);

        double x1 = relZ * cosYaw - relX * sinYaw;
        double z1 = relX * cosYaw + relZ * sinYaw;

        // Positive pitch looks down, as in Minecraft.
        double y2 = relY * cosPitch + z1 * sinPitch;
        double z2 = z1 * cosPitch - relY * sinPitch;

        // Чекаем, что точка перед камерой
        if (z2 <= 0.1) return null;

        // Проекция на экран (от центра экрана)
        int width = mc.method_22683().method_4486();
        int height = mc.method_22683().method_4502();

        // FOV из опций (для перспективы)
        double fov = (double) mc.field_1690.method_41808().method_41753();
        double fovRad = Math.toRadians(fov);

        // Расстояние до плоскости проекции
        double scaleFactor = height / (2 * Math.tan(fovRad / 2));

        // Example: height 1080 and fov 90 give tan(45°) = 1, so scaleFactor is 540. A point with
        // x1/z2 = 1 lands 540 px right of centre.
        float screenX = (float) (width / 2.0 + (x1 / z2) * scaleFactor);
        // Screen y grows downward, so the projected height is subtracted.
        float screenY = (float) (height / 2.0 - (y2 / z2) * scaleFactor);

        // Чекаем на NaN
        if (Float.isNaN(screenX) || Float.isNaN(screenY)) return null;

        return new Vec2f(screenX, screenY);
    }

    /**
     * The screen position of a world point as x and y, with z 0; a point that cannot be projected
     * (see project) gives (-1, -1, -1), off every screen.
     */
    public static Vector3d toScreen(double x, double y, double z) {
        Vec2f screen = project(x, y, z);
        return screen == null ? new Vector3d(-1, -1, -1) : new Vector3d(screen.x, screen.y, 0);
    }

    public static Vector3d toScreen(Vector3d world) {
        return toScreen(world.x, world.y, world.z);
    }

    /**
     * True for a toScreen result whose point could not be projected.
     */
    public static boolean noNeedRender(Vector3d screen) {
        return screen.z < 0;
    }
}
