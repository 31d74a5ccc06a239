/*
 * Carries one final class_4587 stack to handlers, exposed only through its getter.
 */
package r.nexis.events.render;

import lombok.AllArgsConstructor;
import lombok.Getter;

import net.minecraft.class_4587;

import r.nexis.events.api.Event;

@Getter
@AllArgsConstructor
public class EventHeldItemRenderer extends Event {
    private final class_4587 stack;
}
