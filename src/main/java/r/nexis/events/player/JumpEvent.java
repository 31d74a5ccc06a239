/*
 * Event holding a class_1657 player, set through the constructor and read via getter.
 */
package r.nexis.events.player;

import lombok.AllArgsConstructor;
import lombok.Getter;

import net.minecraft.class_1657;

import r.nexis.events.api.Event;

@Getter
@AllArgsConstructor
public class JumpEvent extends Event {
    private class_1657 player;
}
