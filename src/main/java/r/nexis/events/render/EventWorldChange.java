package r.nexis.events.render;

import r.nexis.events.api.Event;

/**
 * Carries no data; the event type alone is the signal.
 */
public class EventWorldChange extends Event {

}
