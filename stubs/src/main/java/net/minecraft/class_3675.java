// Stand-in for the host (Minecraft 1.21.4, InputUtil; the keys held on the window are kept here (the launcher sets them)): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The window argument is ignored, and held keys come only from setKeyHeld, not GLFW. Punctuation
 * codes take their raw character as a name where the game spells them out. An unknown translation
 * key gives the unknown key instead of throwing as the game does.
 */
public class class_3675 {
    private static final Map<String, class_306> KEYS = new ConcurrentHashMap<>();
    private static final Set<Integer> HELD = ConcurrentHashMap.newKeySet();
    private static final Map<Integer, String> NAMES = Map.ofEntries(Map.entry(32, "space"), Map.entry(256, "escape"),
            Map.entry(257, "enter"), Map.entry(258, "tab"), Map.entry(259, "backspace"), Map.entry(260, "insert"),
            Map.entry(261, "delete"), Map.entry(262, "right"), Map.entry(263, "left"), Map.entry(264, "down"),
            Map.entry(265, "up"), Map.entry(266, "page.up"), Map.entry(267, "page.down"), Map.entry(268, "home"),
            Map.entry(269, "end"), Map.entry(280, "caps.lock"), Map.entry(340, "left.shift"), Map.entry(341, "left.control"),
            Map.entry(342, "left.alt"), Map.entry(344, "right.shift"), Map.entry(345, "right.control"), Map.entry(346, "right.alt"));

    public static class_306 method_15985(int keyCode, int scanCode) {
        return keyCode == -1 ? class_307.field_1671.method_1447(scanCode) : class_307.field_1668.method_1447(keyCode);
    }

    public static class_306 method_15981(String translationKey) {
        return KEYS.getOrDefault(translationKey, class_307.field_1668.method_1447(-1));
    }

    public static boolean method_15987(long window, int code) {
        return HELD.contains(code);
    }

    /** Holds or lets go of a key on the window (the launcher and tests do, as a player would). */
    public static void setKeyHeld(int code, boolean held) {
        if (held) HELD.add(code);
        else HELD.remove(code);
    }

    public static final class class_306 {
        private final String translationKey;
        private final class_307 type;
        private final int code;

        private class_306(String translationKey, class_307 type, int code) {
            this.translationKey = translationKey;
            this.type = type;
            this.code = code;
        }

        public String method_1441() {
            return translationKey;
        }

        public class_307 method_1442() {
            return type;
        }

        public int method_1444() {
            return code;
        }
    }

    public enum class_307 {
        field_1668, field_1671, field_1672;

        public class_306 method_1447(int code) {
            String name;
            if (this == field_1672) name = "key.mouse." + (code == 0 ? "left" : code == 1 ? "right" : code == 2 ? "middle" : String.valueOf(code + 1));
            else if (this == field_1671) name = "scancode." + code;
            else if (NAMES.containsKey(code)) name = "key.keyboard." + NAMES.get(code);
            else if (code > 32 && code <= 96) name = "key.keyboard." + Character.toLowerCase((char) code);
            else if (code >= 290 && code <= 314) name = "key.keyboard.f" + (code - 289);
            else if (code >= 320 && code <= 329) name = "key.keyboard.keypad." + (code - 320);
            else name = "key.keyboard.unknown";
            return KEYS.computeIfAbsent(name, key -> new class_306(key, this, code));
        }
    }
}
