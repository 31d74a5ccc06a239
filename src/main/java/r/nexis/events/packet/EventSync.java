/*
 * Carries no data; handlers react only to the fact that it is posted.
 */
package r.nexis.events.packet;

import r.nexis.events.api.Event;

public class EventSync extends Event {
}
