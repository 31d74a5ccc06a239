/*
 * Carries the screen object being closed, final and read through a Lombok getter.
 */
package r.nexis.events.packet;

import lombok.AllArgsConstructor;
import lombok.Getter;

import net.minecraft.class_437;

import r.nexis.events.api.Event;

@Getter
@AllArgsConstructor
public class EventCloseScreen extends Event {
    private final class_437 screen;
}
