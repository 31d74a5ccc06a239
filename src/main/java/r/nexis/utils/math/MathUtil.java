/*
 * Static helpers for hit tests on rectangles, clamping, bounded random numbers and linear
 * interpolation between a previous and a current value.
 */
package r.nexis.utils.math;

import java.util.concurrent.ThreadLocalRandom;

public final class MathUtil {
    private MathUtil() {
    }

    public static boolean isHovered(double mouseX, double mouseY, float x, float y, float width, float height) {
        // Edges count as inside: a box 10 wide at x = 0 is hit from 0 through 10.
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /** A random int from min to max, both included. */
    public static int random(int min, int max) {
        // nextInt's upper bound is exclusive, hence max + 1; with min equal to max the result is
        // always min, and min above max makes nextInt throw.
        return ThreadLocalRandom.current().nextInt(min, max + 1);
    }

    public static float random(float min, float max) {
        // The result lies in [min, max), since nextFloat never returns 1.
        return min + ThreadLocalRandom.current().nextFloat() * (max - min);
    }

    public static double interpolate(double previous, double current, double delta) {
        // delta 0 gives previous and 1 gives current, e.g. 10 to 20 at 0.25 gives 12.5; delta is
        // not clamped.
        return previous + (current - previous) * delta;
    }
}
