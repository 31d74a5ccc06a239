/*
 * Base event whose cancelled flag starts false and is toggled by cancel and uncancel.
 */
package r.nexis.events.api;

import lombok.Getter;

public class Event {
    @Getter
    public boolean cancelled = false;

    public void cancel() {
        cancelled = true;
    }

    public void uncancel() {
        cancelled = false;
    }
}
