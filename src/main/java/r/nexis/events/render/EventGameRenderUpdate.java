package r.nexis.events.render;

import r.nexis.events.api.Event;

/**
 * Carries no data; only the fact that it was fired matters.
 */
public class EventGameRenderUpdate extends Event {

}
