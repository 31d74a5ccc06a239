/*
 * Carries a chat message text, final and exposed through a Lombok getter.
 */
package r.nexis.events.client;

import lombok.AllArgsConstructor;
import lombok.Getter;

import r.nexis.events.api.Event;

@Getter
@AllArgsConstructor
public class EventChat extends Event {
    private final String message;
}
