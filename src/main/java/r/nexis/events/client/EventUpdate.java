/*
 * Update event whose constructor is package-private, so only nested subclasses or same-package
 * code create instances.
 */
package r.nexis.events.client;

import r.nexis.events.api.Event;

public class EventUpdate extends Event {

    EventUpdate() {}

    public static class Slow extends EventUpdate {
    }

    public static class Fast extends EventUpdate {
    }

    public static class Fastest extends EventUpdate {
    }
}
