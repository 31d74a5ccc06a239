/*
 * Holds only the event bus passed to its constructor and has no other state or behaviour.
 */
package r.nexis.utils.player.rct;

import r.eventbus.EventBus;

/**
 * Kept by the kernel with the event bus it was built with; nothing in the client registers with it.
 */
public class RCTRepository {
    private final EventBus eventBus;

    public RCTRepository(EventBus eventBus) {
        this.eventBus = eventBus;
    }
}
