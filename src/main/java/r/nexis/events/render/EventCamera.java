/*
 * Carries a camera distance that handlers may read and change through the setter.
 */
package r.nexis.events.render;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

import r.nexis.events.api.Event;

@Getter
@Setter
@AllArgsConstructor
public class EventCamera extends Event {
    private float distance;
}
