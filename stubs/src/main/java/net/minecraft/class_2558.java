// Stand-in for the host (Minecraft 1.21.4, ClickEvent): only what this mod uses, plain values, no game logic.
package net.minecraft;

public class class_2558 {
    private final class_2559 action;
    private final String value;

    public class_2558(class_2559 action, String value) {
        this.action = action;
        this.value = value;
    }

    public class_2559 method_10845() {
        return action;
    }

    public String method_10844() {
        return value;
    }

    public enum class_2559 {
        field_11750
    }
}
