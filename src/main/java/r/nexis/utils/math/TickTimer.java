/*
 * Tick counter that callers change through the public field or setter and zero with reset.
 */
package r.nexis.utils.math;

import lombok.Getter;
import lombok.Setter;

public class TickTimer {
    @Setter
    @Getter
    public int ticks = 0;
    public void reset() {
        ticks = 0;
    }
}
