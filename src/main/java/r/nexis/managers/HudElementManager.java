package r.nexis.managers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Getter;

/**
 * A tree of HUD element options keyed by name: an element ("Броня") holds its on/off flag and its
 * children ("scale", "style", ...) hold their values. A name asked for that is not there yet is
 * added, with false, 0 and "".
 */
public class HudElementManager {
    @Getter
    private final Map<String, HudElementManager> children = new ConcurrentHashMap<>();
    private boolean booleanValue;
    private float floatValue;
    private String stringValue = "";

    public HudElementManager getByName(String name) {
        return children.computeIfAbsent(name, key -> new HudElementManager());
    }

    public boolean get() {
        return booleanValue;
    }

    public boolean getBoolean() {
        return booleanValue;
    }

    public void setBoolean(boolean value) {
        this.booleanValue = value;
    }

    public float getFloat() {
        return floatValue;
    }

    public void setFloat(float value) {
        this.floatValue = value;
    }

    public String getString() {
        return stringValue;
    }

    public void setString(String value) {
        this.stringValue = value;
    }
}
