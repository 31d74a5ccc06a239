/*
 * Carries an inventory slot click: window id, slot id, mouse button and the click action type, all
 * final.
 */
package r.nexis.events.player;

import lombok.AllArgsConstructor;
import lombok.Getter;

import net.minecraft.class_1713;

import r.nexis.events.api.Event;

@Getter
@AllArgsConstructor
public class EventClickSlot extends Event {
    private final int windowId;
    private final int slotId;
    private final int button;
    private final class_1713 actionType;
}
