/*
 * Mouse click event with button then action as constructor arguments; @Data adds a setter for
 * button only.
 */
package r.nexis.events.client;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;

import r.nexis.events.api.Event;

@EqualsAndHashCode(callSuper = true)
@Data
@AllArgsConstructor
public class EventMouseClick extends Event {
    int button;
    private final int action;

    /**
     * Compares against the stored button alone, so action never affects the result.
     */
    public boolean isButtonPressedDown(int button) {
        return this.button == button;
    }
}
