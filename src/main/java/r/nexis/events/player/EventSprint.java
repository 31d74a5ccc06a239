/*
 * Carries a sprinting flag that handlers may read and overwrite through its setter.
 */
package r.nexis.events.player;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

import r.nexis.events.api.Event;

@Getter
@Setter
@AllArgsConstructor
public class EventSprint extends Event {
    private boolean sprinting;
}
