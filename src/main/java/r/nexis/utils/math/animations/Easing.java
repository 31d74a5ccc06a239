/*
 * Each constant wraps a curve function, and apply clamps the progress into [0, 1] before
 * evaluating it, so callers can pass raw ratios.
 */
package r.nexis.utils.math.animations;

import java.util.function.DoubleUnaryOperator;

/**
 * Easing curves over a progress from 0 to 1.
 */
public enum Easing {
    IOS_SMOOTH(t -> 1 - Math.pow(1 - t, 5)),
    IOS_EASE_IN_OUT(t -> t < 0.5 ? 4 * t * t * t : 1 - Math.pow(-2 * t + 2, 3) / 2),
    IOS_EASE_OUT(t -> 1 - Math.pow(1 - t, 4)),
    /**
     * Jumps to exactly 1 at the end because 1 - 2^-10 alone stops just short of it.
     */
    IOS_POPUP_OPEN(t -> t >= 1 ? 1 : 1 - Math.pow(2, -10 * t)),
    IOS_POPUP_CLOSE(t -> t * t * t),
    EASE_OUT_CUBIC(t -> 1 - Math.pow(1 - t, 3)),
    /**
     * Overshoots 1 before settling: at t = 0.6 the value is about 1.099, and at t = 1 it is
     * exactly 1.
     */
    EASE_OUT_BACK(t -> 1 + 2.70158 * Math.pow(t - 1, 3) + 1.70158 * Math.pow(t - 1, 2)),
    BOTH_SINE(t -> -(Math.cos(Math.PI * t) - 1) / 2),
    SMOOTH_STEP(t -> t * t * (3 - 2 * t));

    private final DoubleUnaryOperator curve;

    Easing(DoubleUnaryOperator curve) {
        this.curve = curve;
    }

    public double apply(double progress) {
        return curve.applyAsDouble(Math.max(0, Math.min(1, progress)));
    }
}
