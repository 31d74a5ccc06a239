/*
 * Carries a fog distance and a colour int, both settable by handlers.
 */
package r.nexis.events.render;

import lombok.Getter;
import lombok.Setter;

import r.nexis.events.api.Event;

@Getter
@Setter
public class EventFog extends Event {
    private float distance;
    private int color;
}
