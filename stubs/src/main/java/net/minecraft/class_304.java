// Stand-in for the host (Minecraft 1.21.4, KeyBinding): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_304 {
    private final String translationKey;
    private final int defaultKey;
    private boolean pressed;

    public class_304(String translationKey, int defaultKey) {
        this.translationKey = translationKey;
        this.defaultKey = defaultKey;
    }

    public boolean method_1434() {
        return pressed;
    }

    public void method_23481(boolean pressed) {
        this.pressed = pressed;
    }

    public int getDefaultKey() {
        return defaultKey;
    }
}
