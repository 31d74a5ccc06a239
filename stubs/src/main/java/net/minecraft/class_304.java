// Stand-in for the host (Minecraft 1.21.4, KeyBinding): only what this mod uses, plain values, no game logic.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    private static final List<class_304> BINDINGS = new ArrayList<>();
    private final String translationKey;
    private final class_3675.class_306 boundKey;
    private boolean pressed;

    public class_304(String translationKey, int code) {
        this.translationKey = translationKey;
        this.boundKey = class_3675.class_307.field_1668.method_1447(code);
        BINDINGS.add(this);
    }

    /** setKeyPressed: every binding bound to the key; the unknown key (any code without a name here) presses none. */
    public static void method_1416(class_3675.class_306 key, boolean pressed) {
        if (key.method_1441().equals("key.keyboard.unknown")) return;
        for (class_304 binding : BINDINGS) {
            if (binding.boundKey == key) binding.pressed = pressed;
        }
    }

    public String method_1428() {
        return boundKey.method_1441();
    }

    public boolean method_1434() {
        return pressed;
    }

    public void method_23481(boolean pressed) {
        this.pressed = pressed;
    }
}
