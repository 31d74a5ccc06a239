/*
 * Checks that a point on the camera's line of sight projects to the centre of the scaled window,
 * and that its mirror behind the camera is flagged as not needing rendering. Each point goes
 * through a different toScreen overload.
 */
package r.nexis.utils.render.neiro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

class ProjectionUtilTest {
    @Test
    void pointAheadLandsInTheWindowCentreAndPointBehindIsNotRendered() {
        class_310 mc = class_310.method_1551();
        mc.method_22683().setSize(800, 600, 2.0);
        class_4184 camera = mc.field_1773.method_19418();
        camera.method_19322(new class_243(3, 70, -2));
        // Yaw -90 faces +x (east); pitch 30 looks down, so straight ahead is (cos 30, -sin 30, 0).
        camera.method_19325(-90f, 30f);
        // At ten blocks the view direction is about 8.66 east and 5 down, so front is (11.66, 65,
        // -2) and behind, mirrored through the camera, is (-5.66, 75, -2).
        double ahead = 10 * Math.cos(Math.toRadians(30));
        double drop = 10 * Math.sin(Math.toRadians(30));

        Vector3d front = ProjectionUtil.toScreen(3 + ahead, 70 - drop, -2);
        Vector3d behind = ProjectionUtil.toScreen(new Vector3d(3 - ahead, 70 + drop, -2));

        assertFalse(ProjectionUtil.noNeedRender(front));
        // The expected 200, 150 is the centre of the scaled window: 800 by 600 at scale 2 gives
        // 400 by 300.
        assertEquals(200, front.x, 1e-3);
        assertEquals(150, front.y, 1e-3);
        assertTrue(ProjectionUtil.noNeedRender(behind));
    }
}
