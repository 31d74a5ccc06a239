/*
 * Render event holding a class_4587 stack and partialTicks, both set through the constructor and
 * exposed by getters.
 */
package r.nexis.events.player;

import lombok.AllArgsConstructor;
import lombok.Getter;

import net.minecraft.class_4587;

import r.nexis.events.api.Event;

@AllArgsConstructor
public class WorldRenderEvent extends Event {
    @Getter
    private class_4587 stack;
    @Getter
    private float partialTicks;
}
