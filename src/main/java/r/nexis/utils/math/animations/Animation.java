/*
 * Time-based tween driven by a TimerUtil. getValue maps elapsed time over duration through an
 * Easing, rising toward value when forward and falling toward 0 otherwise. update(boolean) flips
 * direction and rewinds the timer so the output continues from its current point.
 */
package r.nexis.utils.math.animations;

import lombok.Setter;

import r.nexis.utils.math.TimerUtil;

public class Animation {
    public final TimerUtil timer = new TimerUtil();
    @Setter private long duration;
    @Setter private Easing easing;
    @Setter private double value;
    private boolean forward;

    public Animation(long duration, double value, boolean forward, Easing easing) {
        this.duration = duration;
        this.value = value;
        this.forward = forward;
        this.easing = easing;
    }

    public void update(boolean forward) {
        if (this.forward != forward) {
            boolean wasCompleted = timer.hasTimeElapsed(duration);

            this.forward = forward;
            // A finished run restarts at zero elapsed, which is the far end in the new direction.
            if (wasCompleted) {
                timer.reset();
            } else {
                timer.setTime((long) (System.currentTimeMillis() - duration * (this.forward ? (1 - Math.min(1, (double) timer.getTime() / duration)) : Math.min(1, (double) timer.getTime() / duration))));

                // Converts the current output back into elapsed time: output 30 of value 100 with
                // duration 500 gives 150 ms. Forward then places 150 ms elapsed, backward 350.
                long progressTime = (long) (this.duration * (getValue() / value));
                timer.setTime(System.currentTimeMillis() - (this.forward ? progressTime : (this.duration - progressTime)));
            }
        }
    }

    public boolean finished(boolean forward) {
        return timer.hasTimeElapsed(duration) && forward == this.forward;
    }

    public boolean finished() {
        return timer.hasTimeElapsed(duration) && forward;
    }

    public float getValue() {
        // Clamped so overshoot never pushes easing past 1.
        float progress = Math.min(1, (float) timer.getTime() / duration);

        if (forward) {
            if (timer.hasTimeElapsed(duration)) {
                return (float) value;
            }

            return (float) (easing.apply(progress) * value);
        }

        if (timer.hasTimeElapsed(duration)) {
            return 0;
        }

        return (float) ((1 - easing.apply(progress)) * value);
    }

    public void reset() {
        timer.reset();
        value = 0;
        forward = false;
    }

    /**
     * Ping-pong: it reverses after finishing forward and goes forward again once the backward run
     * reaches 0.
     */
    public void update() {
        if (finished(true)) {
            update(false);
        } else if (finished(false) && (getValue()) == 0) {
            update(true);
        }
    }
}
