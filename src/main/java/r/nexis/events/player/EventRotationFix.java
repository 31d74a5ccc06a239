package r.nexis.events.player;

import lombok.Getter;
import lombok.Setter;

import r.nexis.events.api.Event;

/**
 * The rotation a packet or a movement should use; handlers set it when a rotation is spoofed.
 */
@Getter
@Setter
public class EventRotationFix extends Event {
    private float yaw;
    private float pitch;
}
