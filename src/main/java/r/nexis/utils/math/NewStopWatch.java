/*
 * Millisecond stopwatch measuring from a start time set at construction, by reset, or backdated by
 * setMs; every also restarts the watch when the delay has passed.
 */
package r.nexis.utils.math;

import lombok.Data;

@Data
public class NewStopWatch {
    private long startTime;

    public NewStopWatch() {
        reset();
    }

    public boolean finished(double delay) {
        return System.currentTimeMillis() - delay >= startTime;
    }

    public boolean every(double delay) {
        boolean finished = finished(delay);
        if (finished) reset();
        return finished;
    }

    public void reset() {
        startTime = System.currentTimeMillis();
    }

    public int elapsedTime() {
        // Throws ArithmeticException once the elapsed time exceeds int range, about 24.8 days.
        return Math.toIntExact(System.currentTimeMillis() - startTime);
    }

    public NewStopWatch setMs(long ms) {
        this.startTime = System.currentTimeMillis() - ms;
        return this;
    }
}
