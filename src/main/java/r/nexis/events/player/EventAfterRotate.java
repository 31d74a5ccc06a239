/*
 * Event with no data; handlers can only read or change cancellation.
 */
package r.nexis.events.player;

import r.nexis.events.api.Event;

public class EventAfterRotate extends Event {
}
