/*
 * Mutable event holding movement input, speed, yaw and velocity, all readable and replaceable
 * through @Data accessors.
 */
package r.nexis.events.entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;

import net.minecraft.class_243;

import r.nexis.events.api.Event;

@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
public class EventFixVelocity extends Event {
    class_243 movementInput;
    float speed;
    float yaw;
    class_243 velocity;
}
