// Stand-in for the host (Minecraft 1.21.4, KeyBinding): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_304 {
    private final String translationKey;
    private final class_3675.class_306 boundKey;
    private boolean pressed;

    public class_304(String translationKey, int code) {
        this(translationKey, class_3675.class_307.field_1668, code);
    }

    public class_304(String translationKey, class_3675.class_307 type, int code) {
        this.translationKey = translationKey;
        this.boundKey = type.method_1447(code);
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
