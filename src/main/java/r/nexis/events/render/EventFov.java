/*
 * Carries an integer field of view that handlers can read or overwrite.
 */
package r.nexis.events.render;

import lombok.Getter;
import lombok.Setter;

import r.nexis.events.api.Event;

@Getter
@Setter
public class EventFov extends Event {
    private int fov;
}
