/*
 * Read-only event holding a chat click's mouse position and button, which the constructor sets
 * once; Lombok supplies getters.
 */
package r.nexis.events.client;

import lombok.Getter;

import r.nexis.events.api.Event;

@Getter
public class EventChatMouseClick extends Event {
    private final double mouseX, mouseY;
    private final int button;

    public EventChatMouseClick(double mouseX, double mouseY, int button)
    {
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        this.button = button;
    }
}
