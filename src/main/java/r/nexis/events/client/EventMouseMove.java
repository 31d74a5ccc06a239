/*
 * Read-only event holding a mouse position as two doubles with getters.
 */
package r.nexis.events.client;

import lombok.AllArgsConstructor;
import lombok.Getter;

import r.nexis.events.api.Event;

@Getter
@AllArgsConstructor
public class EventMouseMove extends Event {
    private final double mouseX, mouseY;
}
