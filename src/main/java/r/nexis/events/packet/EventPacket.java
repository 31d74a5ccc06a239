/*
 * Carries a packet with its direction; isSend and isReceive compare the type, so handlers can tell
 * outgoing from incoming packets without touching the enum.
 */
package r.nexis.events.packet;

import lombok.AllArgsConstructor;
import lombok.Getter;

import net.minecraft.class_2596;

import r.nexis.events.api.Event;

@Getter
@AllArgsConstructor
public class EventPacket extends Event {
    private final class_2596<?> packet;
    private final Type type;

    public boolean isSend() {
        return type == Type.SEND;
    }

    public boolean isReceive() {
        return type == Type.RECEIVE;
    }

    public enum Type {
        SEND, RECEIVE
    }
}
