/*
 * Runs a daemon thread that ticks about once per millisecond. Each tick calls
 * SlotSwitchUtil.update and posts EventUpdate.Fastest on the kernel's event bus, but skips ticks
 * while mc.field_1687 or mc.field_1724 is null. init starts the thread, and shutdown stops it
 * through the shared volatile field.
 */
package r.nexis.core;

import java.util.concurrent.locks.LockSupport;

import org.apache.commons.lang3.RandomStringUtils;

import r.eventbus.EventBus;
import r.nexis.events.client.EventUpdate;
import r.nexis.utils.client.interfaces.IMinecraft;
import r.nexis.utils.player.SlotSwitchUtil;

public final class FastestUpdate implements IMinecraft {
    /**
     * One millisecond expressed in nanoseconds, the target spacing between ticks.
     */
    private static final long INTERVAL_NS = 1_000_000L;

    private static volatile Thread thread;

    public static void init() {
        Thread t = new Thread(() -> {
            final EventBus bus = NexisKernel.getEventBus();
            long nextTick = System.nanoTime();

            while (!Thread.currentThread().isInterrupted()) {
                // The deadline moves forward from the previous deadline, not from the current
                // time. A late tick therefore shortens the next wait, and the average rate stays
                // near 1000 per second.
                nextTick += INTERVAL_NS;

                long sleepNs = nextTick - System.nanoTime();
                if (sleepNs > 0) {
                    LockSupport.parkNanos(sleepNs);
                } else {
                    // Already past the deadline: the thread yields instead of parking, so missed
                    // ticks run back to back until it catches up.
                    Thread.yield();
                }

                // The timed wait above still runs on skipped ticks, so the schedule stays aligned
                // while the null checks fail.
                if (mc.field_1687 == null || mc.field_1724 == null) continue;

                SlotSwitchUtil.update();
                bus.post(new EventUpdate.Fastest());
            }
        }, "fastestupdate" + RandomStringUtils.randomAlphanumeric(16));

        // Daemon, so the thread never keeps the JVM alive on exit.
        t.setDaemon(true);
        t.setPriority(Thread.NORM_PRIORITY);
        thread = t;
        t.start();
    }

    public static void shutdown() {
        Thread t = thread;
        // The field is cleared before the interrupt, so a second shutdown call finds null and does
        // nothing.
        thread = null;
        if (t != null) {
            // The interrupt sets the flag the loop checks, and parkNanos also returns early on
            // interrupt, so the thread ends within one iteration.
            t.interrupt();
        }
    }
}
