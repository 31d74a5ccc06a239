/*
 * Event with no data; handlers can only read or change cancellation.
 */
package r.nexis.events.client;

import r.nexis.events.api.Event;

public class EventWorldLoad extends Event {
}
