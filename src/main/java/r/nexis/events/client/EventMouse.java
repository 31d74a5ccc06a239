/*
 * Carries a mouse button code and its action value, both final, to event handlers.
 */
package r.nexis.events.client;

import lombok.AllArgsConstructor;
import lombok.Getter;

import r.nexis.events.api.Event;

@Getter
@AllArgsConstructor
public class EventMouse extends Event {
    private final int button;
    private final int action;
}
