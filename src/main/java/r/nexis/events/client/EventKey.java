package r.nexis.events.client;

import lombok.AllArgsConstructor;
import lombok.Getter;

import net.minecraft.class_3675;
import net.minecraft.class_437;

import r.nexis.events.api.Event;

/**
 * A key or mouse button changed state. action is 0 (release), 1 (press) or 2 (repeat). Without
 * ignoreScreen, a key counts only while no screen is open.
 */
@Getter
@AllArgsConstructor
public class EventKey extends Event {
    private final class_437 screen;
    private final class_3675.class_307 type;
    private final int key;
    private final int action;

    public boolean isKeyDown(int key) {
        return isKeyDown(key, false);
    }

    public boolean isKeyDown(int key, boolean ignoreScreen) {
        return this.key == key && action == 1 && (ignoreScreen || screen == null);
    }

    public boolean isKeyReleased(int key, boolean ignoreScreen) {
        return this.key == key && action == 0 && (ignoreScreen || screen == null);
    }
}
