/*
 * Groups two attack events as nested classes: Hurt carries the entity that was hit, and Swing
 * carries a living target; the outer class itself is not an event.
 */
package r.nexis.events.player;

import lombok.AllArgsConstructor;
import lombok.Getter;

import net.minecraft.class_1297;
import net.minecraft.class_1309;

import r.nexis.events.api.Event;

public class EventAttack {
    @Getter
    @AllArgsConstructor
    public static class Hurt extends Event {
        private final class_1297 target;
    }

    @Getter
    @AllArgsConstructor
    public static class Swing extends Event {
        private final class_1309 target;
    }
}
