/*
 * Single-field stopwatch: reset or setTime moves the start, and every query computes the elapsed
 * time fresh from the wall clock.
 */
package r.nexis.utils.math;

/**
 * Measures the milliseconds since its start time.
 */
public class TimerUtil {
    private long startTime = System.currentTimeMillis();

    public void reset() {
        startTime = System.currentTimeMillis();
    }

    /**
     * A start in the future makes getTime negative until that moment passes.
     */
    public void setTime(long startTime) {
        this.startTime = startTime;
    }

    public long getTime() {
        return System.currentTimeMillis() - startTime;
    }

    public boolean hasTimeElapsed(long ms) {
        return getTime() >= ms;
    }
}
