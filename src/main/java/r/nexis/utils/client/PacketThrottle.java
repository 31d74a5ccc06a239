package r.nexis.utils.client;

import java.util.ArrayDeque;
import java.util.Deque;

import lombok.experimental.UtilityClass;

import net.minecraft.class_2535;
import net.minecraft.class_2596;
import net.minecraft.class_2813;

/**
 * Keeps slot clicks to a few per game tick: the ones over the limit wait in a queue and go out,
 * in order, on a later tick (sent with the bypass on, so they are not throttled again).
 */
@UtilityClass
public class PacketThrottle {
    private final int CLICKS_PER_TICK = 4;
    private final Deque<class_2596<?>> queue = new ArrayDeque<>();
    private long tick = Long.MIN_VALUE;
    private int sentThisTick;
    private boolean bypass;

    public boolean isBypass() {
        return bypass;
    }

    public boolean shouldThrottle(class_2596<?> packet) {
        return packet instanceof class_2813;
    }

    /** On a new game tick, sends what waits in the queue: called on the client tick and before each throttled packet. */
    public synchronized void onTick(class_2535 connection, long worldTime) {
        if (worldTime != tick) {
            tick = worldTime;
            sentThisTick = 0;
            flush(connection);
        }
    }

    /** Returns true when the packet was queued instead of being sent now. */
    public synchronized boolean enqueueIfNeeded(class_2535 connection, class_2596<?> packet, long worldTime) {
        onTick(connection, worldTime);
        if (queue.isEmpty() && sentThisTick < CLICKS_PER_TICK) {
            sentThisTick++;
            return false;
        }
        queue.add(packet);
        return true;
    }

    private void flush(class_2535 connection) {
        bypass = true;
        try {
            while (!queue.isEmpty() && sentThisTick < CLICKS_PER_TICK) {
                sentThisTick++;
                connection.method_10743(queue.poll());
            }
        } finally {
            bypass = false;
        }
    }
}
