/*
 * Checks that a listener object and its class, both subscribed, receive a posted event in priority
 * order, including private and static handlers. It also checks that unsubscribing the object
 * leaves only the static handler.
 */
package r.eventbus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import r.nexis.events.api.Event;

class EventBusTest {
    /**
     * The list is static so the static handler can record into it too; it is cleared between the
     * two posts.
     */
    private static final List<String> calls = new ArrayList<>();

    static class Ping extends Event {
    }

    static class Listener {
        @EventHandler
        private void low(Ping ping) {
            calls.add("low");
        }

        @EventHandler(priority = 100)
        public void high(Ping ping) {
            calls.add("high");
            ping.cancel();
        }

        @EventHandler
        private static void onStatic(Ping ping) {
            calls.add("static");
        }
    }

    @Test
    void deliversByPriorityToPrivateAndStaticHandlersUntilUnsubscribed() {
        EventBus bus = new EventBus();
        bus.registerLambdaFactory("r.eventbus",
                (lookupInMethod, klass) -> (MethodHandles.Lookup) lookupInMethod.invoke(null, klass, MethodHandles.lookup()));
        Listener listener = new Listener();
        bus.subscribe(listener);
        bus.subscribe(Listener.class);

        Ping ping = bus.post(new Ping());
        assertEquals(List.of("high", "low", "static"), calls);
        // Cancelling does not stop delivery: low and static still ran after high cancelled.
        assertTrue(ping.isCancelled(), "the poster sees a handler's cancel");

        calls.clear();
        bus.unsubscribe(listener);
        bus.post(new Ping());
        assertEquals(List.of("static"), calls);
    }
}
