/*
 * Carries a played sound's identifier and its x, y, z position, all final with getters.
 */
package r.nexis.events.client;

import lombok.AllArgsConstructor;
import lombok.Getter;

import net.minecraft.class_2960;

import r.nexis.events.api.Event;

@Getter
@AllArgsConstructor
public class EventPlaySound extends Event {
    private final class_2960 id;
    private final double x, y, z;
}
