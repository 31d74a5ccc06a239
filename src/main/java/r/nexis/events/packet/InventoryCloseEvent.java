/*
 * Event with no data; handlers can only read or change cancellation.
 */
package r.nexis.events.packet;

import r.nexis.events.api.Event;

public class InventoryCloseEvent extends Event {
}
