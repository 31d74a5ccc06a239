/*
 * Mutable movement input event; without a constructor, floats start at zero and flags at false.
 */
package r.nexis.events.player;

import lombok.Data;
import lombok.EqualsAndHashCode;

import r.nexis.events.api.Event;

@Data
@EqualsAndHashCode(callSuper = true)
public class EventMoveInput extends Event {
        public float forward, sideways, yaw, targetYaw;
        public boolean needFix, sneaking;
}
