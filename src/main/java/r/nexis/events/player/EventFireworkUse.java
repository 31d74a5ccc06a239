/*
 * Mutable event with public vector and velocity fields, also reachable through generated getters
 * and setters.
 */
package r.nexis.events.player;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;

import net.minecraft.class_243;

import r.nexis.events.api.Event;

@EqualsAndHashCode(callSuper = true)
@Data
@AllArgsConstructor
public class EventFireworkUse extends Event {
    public class_243 vector;
    public class_243 velocity;
}
