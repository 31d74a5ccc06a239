/*
 * Read-only event with horizontal and vertical mouse deltas, set in constructor order.
 */
package r.nexis.events.client;

import lombok.AllArgsConstructor;
import lombok.Getter;

import r.nexis.events.api.Event;

@Getter
@AllArgsConstructor
public class EventMouseDelta extends Event {
    private final double deltaX;
    private final double deltaY;
}
